/*
 * This example drives one payment through PayScreen and prints each step. It first prints the
 * component and the sorted extras of whatever PaymentTask started for the order. Only when that is
 * H5PayActivity does it open the pay screen and print the POST it sent. Each line of the calls
 * file is then passed to the page's prompt in order; a newly shown dialog with a visible positive
 * button is pressed, and any other new dialog is reported as the keyboard window. At the end it
 * prints whether the screen finished, and with what result.
 */
package com.galtaria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.galtaria.app.H5PayActivity;
import com.galtaria.app.PayScreen;
import com.galtaria.app.PostRecordingWebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An example merchant under Robolectric, the Android host here. Not run by the plain test command:
 * mvn -q -B test -Dtest=PayExample -Dorder='subject=book&amount=1' -Dcalls=calls.txt
 * where each line of calls.txt is a message of the cashier page's prompt().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class PayExample {

    @Test
    public void run() throws Exception {
        Activity merchant = Robolectric.setupActivity(Activity.class);
        // When -Dorder is not given, this property is null, and that null is passed straight to
        // pay.
        Intent intent = PayScreen.pay(merchant, System.getProperty("order"));
        if (intent == null) {
            System.out.println("PaymentTask started nothing");
            return;
        }
        System.out.println("PaymentTask started " + intent.getComponent().flattenToShortString());
        // The TreeSet sorts the extra keys, so the printed lines come out in the same order on
        // every run.
        for (String key : new TreeSet<String>(intent.getExtras().keySet())) {
            System.out.println("  " + key + " = " + intent.getExtras().get(key));
        }
        // The client-app path stops here, because there is no page to drive.
        if (!H5PayActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return;
        }

        PayScreen screen = new PayScreen(merchant, intent);
        System.out.println("posted to " + screen.shadow().postedUrl);
        System.out.println("  body: " + screen.postedBody());

        String calls = System.getProperty("calls");
        // Without -Dcalls no prompt is sent. Otherwise each line, including a blank one, is sent
        // whole as one prompt message.
        for (String line : calls == null ? new String[0] : Files.readAllLines(Paths.get(calls)).toArray(new String[0])) {
            // The dialog showing before the prompt is remembered, so a dialog that was already
            // open is not reported or pressed again.
            AlertDialog before = PayScreen.dialog();
            System.out.println("prompt " + line);
            System.out.println("  confirmed: " + screen.prompt(line));
            AlertDialog dialog = PayScreen.dialog();
            if (dialog != null && dialog != before && dialog.isShowing()) {
                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // The keyboard window is built without buttons, so its positive button is not
                // visible; that is how it is told apart from a confirmation dialog, which gets
                // pressed.
                if (positive != null && positive.getVisibility() == View.VISIBLE) {
                    System.out.println("  dialog: " + shadowOf(dialog).getMessage() + ", pressed " + positive.getText());
                    PayScreen.pressPositive();
                } else {
                    System.out.println("  the keyboard window shows");
                }
            }
        }
        // isFinishing is true once the pay screen has called finish, and only then are the result
        // code and result printed.
        System.out.println(screen.activity.isFinishing()
                ? "finished with " + screen.resultCode() + ", result = " + screen.result()
                : "the pay screen is still open");
    }
}
