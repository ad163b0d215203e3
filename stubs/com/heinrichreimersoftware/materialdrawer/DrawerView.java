// Stand-in for the drawer library, which no registry serves (see README).
package com.heinrichreimersoftware.materialdrawer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialdrawer.structure.DrawerItem;
import com.heinrichreimersoftware.materialdrawer.structure.DrawerProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Navigation drawer: the selected profile as a header, a row per other profile, then the items
 * and dividers in the order added. A divider takes a position like an item.
 */
public class DrawerView extends ScrollView {
    private static final int TEXT_DARK = 0xDE000000;
    private static final int SELECTED_BACKGROUND = 0xFFE0E0E0;

    private final LinearLayout content;
    private final List<DrawerItem> entries = new ArrayList<>(); // null marks a divider
    private final List<DrawerProfile> profiles = new CopyOnWriteArrayList<>();
    private volatile DrawerProfile selectedProfile;
    private int selectedPosition = -1;
    private DrawerItem.OnItemClickListener itemClickListener;
    private DrawerProfile.OnProfileSwitchListener profileSwitchListener;

    public DrawerView(Context context) {
        this(context, null);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setFillViewport(true);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addItem(DrawerItem item) {
        entries.add(item);
        rebuild();
    }

    public void addDivider() {
        entries.add(null);
        rebuild();
    }

    public void setOnItemClickListener(DrawerItem.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void selectItem(int position) {
        selectedPosition = position;
        rebuild();
    }

    public void selectItemById(long id) {
        for (int i = 0; i < entries.size(); i++) {
            DrawerItem item = entries.get(i);
            if (item != null && item.getId() == id) {
                selectItem(i);
                return;
            }
        }
    }

    /** Adds a profile; the first one added while none is selected becomes the selected one. */
    public void addProfile(DrawerProfile profile) {
        if (profile == null)
            return;
        profiles.add(profile);
        if (selectedProfile == null)
            selectedProfile = profile;
        rebuild();
    }

    public void clearProfiles() {
        profiles.clear();
        selectedProfile = null;
        rebuild();
    }

    public void selectProfile(DrawerProfile profile) {
        if (profile == null)
            return;
        selectedProfile = profile;
        rebuild();
    }

    /** Safe off the main thread: changes state, then posts the refresh to the main looper. */
    public void selectProfileById(long id) {
        for (DrawerProfile profile : profiles) {
            if (profile.getId() == id) {
                selectedProfile = profile;
                new Handler(Looper.getMainLooper()).post(this::rebuild);
                return;
            }
        }
    }

    public void setOnProfileSwitchListener(DrawerProfile.OnProfileSwitchListener listener) {
        profileSwitchListener = listener;
    }

    private void rebuild() {
        content.removeAllViews();
        DrawerProfile selected = selectedProfile;
        if (selected != null)
            content.addView(header(selected));
        for (DrawerProfile profile : profiles) {
            if (profile != selected)
                content.addView(profileRow(profile));
        }
        for (int i = 0; i < entries.size(); i++) {
            DrawerItem item = entries.get(i);
            content.addView(item == null ? divider() : itemRow(item, i));
        }
    }

    private View header(DrawerProfile profile) {
        LinearLayout header = column(dp(16));
        if (profile.getBackground() != null)
            header.setBackground(profile.getBackground());
        else
            header.setBackgroundColor(primaryColor());
        if (profile.getAvatar() != null) {
            ImageView avatar = new ImageView(getContext());
            avatar.setImageDrawable(profile.getAvatar());
            header.addView(avatar, new LinearLayout.LayoutParams(dp(64), dp(64)));
        }
        header.addView(text(profile.getName(), Color.WHITE, 16));
        header.addView(text(profile.getDescription(), Color.WHITE, 14));
        return header;
    }

    private View profileRow(final DrawerProfile profile) {
        LinearLayout row = column(dp(12));
        row.addView(text(profile.getName(), TEXT_DARK, 14));
        row.addView(text(profile.getDescription(), TEXT_DARK, 14));
        row.setOnClickListener(v -> {
            DrawerProfile old = selectedProfile;
            selectProfile(profile);
            if (profileSwitchListener != null && old != null)
                profileSwitchListener.onSwitch(old, old.getId(), profile, profile.getId());
        });
        return row;
    }

    private View itemRow(final DrawerItem item, final int position) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        ImageView image = new ImageView(getContext());
        image.setImageDrawable(item.getImage());
        row.addView(image, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView label = text(item.getTextPrimary(), TEXT_DARK, 14);
        label.setPadding(dp(32), 0, 0, 0);
        row.addView(label);
        if (position == selectedPosition) {
            row.setBackgroundColor(SELECTED_BACKGROUND);
            row.setSelected(true);
        }
        if (item.hasOnItemClickListener()) {
            row.setOnClickListener(v -> {
                if (itemClickListener != null)
                    itemClickListener.onClick(item, item.getId(), position);
            });
        }
        return row;
    }

    private View divider() {
        View line = new View(getContext());
        line.setBackgroundColor(0x1F000000);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
        params.setMargins(0, dp(8), 0, dp(8));
        line.setLayoutParams(params);
        return line;
    }

    private LinearLayout column(int padding) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dp(16), padding, dp(16), padding);
        return column;
    }

    private TextView text(String value, int color, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(value == null ? "" : value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    /** The theme's primary colour for a header whose profile has no background. */
    private int primaryColor() {
        TypedValue value = new TypedValue();
        boolean found = getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        if (found && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
            return value.data;
        return 0xFF37474F;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
