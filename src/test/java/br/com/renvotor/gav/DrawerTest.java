/*
 * Shared base for tests that drive the main drawer screen. open signs in, builds
 * MainDrawerActivity and waits until the drawer lists a seeded client. The other helpers search
 * the view tree for text, reach the fragment shown in the content frame, force a layout so list
 * rows exist, and check web view error handling and toasts. Subclasses must call open before the
 * content helpers, because those read the activity field.
 */
package br.com.renvotor.gav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.renvotor.gav.activities.MainDrawerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Opens MainDrawerActivity for the signed-in seed user and reads the shown screen. */
public abstract class DrawerTest extends GavTest {
    protected MainDrawerActivity activity;

    protected void open() throws InterruptedException {
        signIn();
        activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        waitForDrawer("Cliente Sul");
        idle();
    }

    /** Idles until the drawer shows text, for up to 5 s: its profiles are built off the main thread. */
    protected void waitForDrawer(String text) throws InterruptedException {
        for (int i = 0; i < 250 && find(activity.findViewById(R.id.drawer), text) == null; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    protected static TextView find(View view, String text) {
        // contentEquals compares characters regardless of the CharSequence type, so styled text
        // still matches a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Depth-first over children in order, and the first match wins; for a view that is not a
        // group the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    protected <T extends View> T view(int id) {
        // Assumes the content frame holds a fragment whose view has been created; otherwise this
        // throws NullPointerException.
        return content().getView().findViewById(id);
    }

    /** The list's rows after a layout pass. */
    protected List<View> rows() {
        RecyclerView list = view(R.id.recycler_view);
        // A fixed 480 by 4000 pixel measure and layout makes the RecyclerView create its child
        // rows; the tall height leaves room for every row of a short list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The title of each panel row, the name of each list row. */
    protected List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            Toolbar toolbar = row.findViewById(R.id.toolbar);
            // Rows with a toolbar are panel rows and give its title; any other row must have a
            // nome text view, or the cast and getText throw.
            names.add(String.valueOf(toolbar != null ? toolbar.getTitle() : ((TextView) row.findViewById(R.id.nome)).getText()));
        }
        return names;
    }

    /** Reports a load error on the web view and checks which of error / offline / web view show. */
    protected void assertWebError(WebView web, View root, String description, int error, int offline) {
        // Feeds error code -2 for the last loaded URL through the web view's client. The caller
        // passes the visibilities it expects for the error and offline views, while the web view
        // itself must always end up hidden.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, description, shadowOf(web).getLastLoadedUrl());
        idle();
        assertEquals(error, root.findViewById(R.id.ll_error).getVisibility());
        assertEquals(offline, root.findViewById(R.id.offline_view).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    protected static void assertToast(int id) {
        assertEquals(string(id), ShadowToast.getTextOfLatestToast());
    }
}
