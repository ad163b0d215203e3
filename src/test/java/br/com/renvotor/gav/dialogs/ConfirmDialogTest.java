/*
 * Opens the confirm dialog three times, through different show overloads, and presses a different
 * button each time. One listener records every answer, so the order of the list follows the order
 * of the clicks: true for positive, false for negative and null for neutral. Each answer must
 * arrive with the same args map that was passed to show.
 */
package br.com.renvotor.gav.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import br.com.renvotor.gav.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The confirm dialog's three answers. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private final List<Boolean> results = new ArrayList<>();
    private final Map<String, Object> args = Collections.<String, Object>singletonMap("relatorio", "r1");
    /**
     * assertSame requires the dialog to hand back the very map given to show, not a copy.
     */
    private final ConfirmDialog.ConfirmDialogResultListener listener = (result, got) -> {
        assertSame(args, got);
        results.add(result);
    };

    /**
     * Acts on the most recently shown dialog, then drains the main looper so the click's callback
     * has run before the next dialog opens.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void yesNoAndNeutralGiveTrueFalseAndNullWithTheArgs() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConfirmDialog.show(activity, R.drawable.ic_action_done, "Sair", "Deseja sair?", args, listener);
        click(DialogInterface.BUTTON_POSITIVE);
        ConfirmDialog.show(activity, "Sair", "Deseja sair?", args, listener);
        click(DialogInterface.BUTTON_NEGATIVE);
        ConfirmDialog.show(activity, "Sair", "Deseja sair?", "Sim", "Nao", "Depois", true, args, listener);
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList(true, false, null), results);
    }
}
