// Stand-in for ShareSDK's share sheet (see ShareSDK). show() opens a plain list: the first entry
// hands the title, text, link and picture to the system's share chooser (ACTION_SEND); each
// setCustomerLogo label is an entry that runs its click listener.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private final List<String> customLabels = new ArrayList<>();
    private final List<View.OnClickListener> customListeners = new ArrayList<>();

    /** Single sign-on only matters to the platforms' own apps, which the system chooser reaches. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The comment, site and site link are shown by the platforms' own share pages only. */
    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    /**
     * The logo is ignored, so custom entries show as text only; OnekeyShare shows the logo as the
     * entry's icon.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customLabels.add(label);
        customListeners.add(listener);
    }

    public void show(final Context context) {
        List<String> entries = new ArrayList<>();
        entries.add("分享到…");
        entries.addAll(customLabels);
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(entries.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (which == 0) {
                            context.startActivity(Intent.createChooser(sendIntent(), title));
                        } else {
                            customListeners.get(which - 1).onClick(dialog[0].getListView());
                        }
                    }
                })
                .show();
    }

    private Intent sendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String link = url != null ? url : titleUrl;
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text == null ? link : text + "\n" + link);
        Uri image = imagePath != null ? Uri.fromFile(new File(imagePath)) : imageUrl != null ? Uri.parse(imageUrl) : null;
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
        } else {
            intent.setType("text/plain");
        }
        return intent;
    }
}
