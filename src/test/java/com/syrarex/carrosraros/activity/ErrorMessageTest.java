/*
 * Checks how server errors and app-wide warnings reach whichever screen is open. The screen is a
 * ModelActivity built directly with a manufacturer extra. A request event listener on the app's
 * Volley queue counts queued car and owner-join URLs; this shows that after a NOT_PORTUGAL error,
 * later such requests are never queued. Errors are fed straight to listeners as VolleyErrors with
 * status 403 or 429. Each test then idles the looper until the expected dialog or toast shows.
 */
package com.syrarex.carrosraros.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.syrarex.carrosraros.AppTestBase;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.car.ModelActivity;
import com.syrarex.carrosraros.api.dto.ManufacturerDto;
import com.syrarex.carrosraros.client.CarClient;
import com.syrarex.carrosraros.client.NetworkRequestManager;
import com.syrarex.carrosraros.client.OwnerClient;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.client.listener.LoginListener;
import com.syrarex.carrosraros.handler.ModelListHandler;
import com.syrarex.carrosraros.utility.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorMessageTest extends AppTestBase {

    private static ActivityController<ModelActivity> openModels() {
        ManufacturerDto manufacturer = new ManufacturerDto();
        manufacturer.setId(1L);
        manufacturer.setName("Citroën");
        Intent intent = new Intent().putExtra("id", 1L).putExtra("manufacturerDto", manufacturer);
        return Robolectric.buildActivity(ModelActivity.class, intent).setup();
    }

    @Test
    public void applicationContextErrorShowsOnOpenScreenAndNotPortugalBlocksRequests() {
        ModelActivity screen = openModels().get();
        List<String> queuedCars = new ArrayList<>();
        NetworkRequestManager.getInstance(screen).getRequestQueue().addRequestEventListener((request, event) -> {
            // Only URLs with a /car/ or /owner/join/ segment are counted, so the screen's own
            // authentication and list requests are ignored.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().matches(".*/(car|owner/join)/.*")) {
                queuedCars.add(request.getUrl());
            }
        });
        new CarClient(screen).getCarDetails("AB-12-CD", new GenericListener(screen));
        // Exactly one request is queued before the error, which proves the counter works.
        assertEquals(1, queuedCars.size());

        // The 403 body names NOT_PORTUGAL. A list handler receiving it must show the message and
        // block later requests.
        new ModelListHandler(screen, screen.findViewById(R.id.model_list_view), false).onErrorResponse(
                new VolleyError(new NetworkResponse(403, "{\"error\":\"NOT_PORTUGAL\"}".getBytes(), false, 0, Collections.emptyList())));

        String notPortugal = screen.getString(R.string.NOT_PORTUGAL);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && notPortugal.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Three requests of different kinds must all stay unqueued.
        new CarClient(screen).getCarDetails("AB-12-CD", new GenericListener(screen));
        new CarClient(screen).getAllSearchedCardByModelVersionId(1L, new GenericListener(screen));
        new OwnerClient(screen).newCarOwner("AB-12-CD", new GenericListener(screen));
        assertEquals(1, queuedCars.size());
    }

    @Test
    public void invalidEmailBroadcastWarnsOnOpenScreen() {
        ModelActivity screen = openModels().get();
        // The broadcast is sent from the application context, yet the open screen must show it as
        // a toast.
        Util.sendInvalidEmail(screen.getApplicationContext());
        String warning = screen.getString(R.string.invalid_email_permissions);
        waitFor(() -> warning.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void applicationContextErrorShowsOnAScreenBackFromAnother() {
        ActivityController<ModelActivity> controller = openModels();
        // Cycling through stop and restart checks that the error still finds the screen once it is
        // back in front. The listener is given only the application context.
        controller.pause().stop().restart().start().resume();
        new GenericListener(controller.get().getApplicationContext()).onErrorResponse(
                new VolleyError(new NetworkResponse(403, "{\"error\":\"NO_EMAIL\"}".getBytes(), false, 0, Collections.emptyList())));
        waitFor(() -> shownDialogWith("Autenticação inválida.") != null);
    }

    @Test
    public void tooManySignInAttemptsShowTheirMessage() {
        ModelActivity screen = openModels().get();
        // A 429 with an empty body must map to its message by the status alone.
        new LoginListener(screen).onErrorResponse(new VolleyError(new NetworkResponse(429, new byte[0], false, 0, Collections.emptyList())));
        waitFor(() -> shownDialogWith(screen.getString(R.string.MAX_RETRIES_AUTH)) != null);
    }
}
