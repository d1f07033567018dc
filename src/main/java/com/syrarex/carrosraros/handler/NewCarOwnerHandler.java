/*
 * Shows a confirmation dialog when a new-owner request succeeds. The constructor builds one
 * AlertDialog builder with an OK button that cancels the dialog. Each successful object response
 * is first passed to the base listener. It then sets the fixed Portuguese message on that builder
 * and shows a non-cancelable dialog, so back press or an outside touch won't close it and the user
 * must press OK.
 */
package com.syrarex.carrosraros.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.client.listener.GenericListener;

import org.json.JSONObject;

public class NewCarOwnerHandler extends GenericListener {

    private AlertDialog.Builder builder;

    public NewCarOwnerHandler(Activity context) {
        super(context);
        setLoadingMessage("Por favor aguarde ...");

        builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.ok_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onSuccessObjectResponse(JSONObject response) {
        super.onSuccessObjectResponse(response);
        builder.setMessage("O seu pedido foi registado com sucesso! Por favor verifique se recebeu um email com os dados para verificação do veículo. Se tiver qualquer outra questão poderá coloca-la nessa mesma mensagem. Obrigado.");
        final AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }
}
