/*
 * Collects colors, a logo resource, a version and a description through setters, and reads them
 * only when showScreen builds a full-screen Dialog: a toolbar whose back arrow dismisses it, a
 * header with logo and version, the description, and a button that opens a store page. The setters
 * return nothing, so calls cannot be chained, and colors left unset stay 0, which is transparent.
 */
package com.dravador.aboutscreen.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for the maker's own about-screen library, which is not fetched: a full-screen about
 * screen built in code. Only the members the app calls.
 */
public class AboutUsScreen {

    public static class Builder {
        private final Context context;
        private int toolbarTextColor, toolbarBackButtonColor, logoDrawable, headerBackgroundColor,
                linkButtonBackgroundColor, linkButtonTextColor;
        private boolean titleEnabled = true;
        private String versionNo = "", description = "";

        public Builder(Context context) {
            this.context = context;
        }

        public void showScreen() {
            final Dialog screen = new Dialog(context, androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            Toolbar toolbar = new Toolbar(context);
            toolbar.setTitleTextColor(toolbarTextColor);
            if (titleEnabled)
                toolbar.setTitle("About us");
            Drawable back = AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material).mutate();
            back.setColorFilter(toolbarBackButtonColor, PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationIcon(back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen.dismiss();
                }
            });
            layout.addView(toolbar);

            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.VERTICAL);
            header.setGravity(Gravity.CENTER);
            header.setPadding(32, 32, 32, 32);
            header.setBackgroundColor(headerBackgroundColor);
            ImageView logo = new ImageView(context);
            logo.setImageResource(logoDrawable);
            header.addView(logo);
            TextView version = new TextView(context);
            version.setText("Version " + versionNo);
            header.addView(version);
            layout.addView(header);

            TextView text = new TextView(context);
            text.setPadding(32, 32, 32, 32);
            text.setText(description);
            layout.addView(text);

            Button moreApps = new Button(context);
            moreApps.setText("More apps");
            moreApps.setBackgroundColor(linkButtonBackgroundColor);
            moreApps.setTextColor(linkButtonTextColor);
            moreApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Dravador")));
                }
            });
            layout.addView(moreApps);
            screen.setContentView(layout);
            screen.show();
        }

        public void setToolbarTextColor(int color) {
            toolbarTextColor = color;
        }

        public void setToolbarBackButtonColor(int color) {
            toolbarBackButtonColor = color;
        }

        public void setTitleEnabled(boolean enabled) {
            titleEnabled = enabled;
        }

        public void setLogoDrawable(int drawable) {
            logoDrawable = drawable;
        }

        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }

        public void setHeaderBackgroundColor(int color) {
            headerBackgroundColor = color;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLinkButtonBackgroundColor(int color) {
            linkButtonBackgroundColor = color;
        }

        public void setLinkButtonTextColor(int color) {
            linkButtonTextColor = color;
        }
    }
}
