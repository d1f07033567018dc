/*
 * Runs the app rather than asserting on it. start signs in through the test base and dumps the
 * main screen, then optionally follows a plate search into CarActivity. show idles the main looper
 * for a fixed two seconds so pending replies and layout land. It then prints every visible text
 * view recursively and draws the decor view into a PNG. The target directory must already exist,
 * because FileOutputStream does not create it.
 */
package com.syrarex.carrosraros;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syrarex.carrosraros.activity.CarActivity;
import com.syrarex.carrosraros.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: MainActivity in its host, signed in with a Google account against the server
 * stand-in; prints the screen's texts and writes target/main.png, then, given -Dplate=..., searches
 * that plate and does the same for the car screen (target/car.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        MainActivity main = startMain("ana@example.com").get();
        show(main, "main");

        String plate = System.getProperty("plate");
        // Without the plate property the run stops after the main screen.
        if (plate != null) {
            ((EditText) main.findViewById(R.id.text_license_plate)).setText(plate);
            main.findViewById(R.id.button_license_plate).performClick();
            // The search only records the start of CarActivity. That screen is built here from the
            // captured intent.
            Intent intent = waitForStart(main, CarActivity.class);
            show(Robolectric.buildActivity(CarActivity.class, intent).setup().get(), "car");
        }
    }

    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Waiting on a time condition keeps idling the main looper instead of just sleeping, so
        // network replies are still delivered meanwhile.
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled);
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // A root of width or height zero would make createBitmap throw. NATIVE graphics mode is
        // what makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/" + name + ".png");
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in parentheses. With no hint set, the concatenation
            // prints "(null)".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(view.getClass().getSimpleName() + (view.isEnabled() ? "" : " [disabled]") + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
