package com.vivo.ad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.AdDownloadButton;
import com.vivo.ad.view.AdImageView;
import com.vivo.ad.view.AdWidgetClickListener;
import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;

/**
 * The interstitial's dialog: its picture, or its icon with title and description, its button and
 * mark, and a close control. A tap on the picture, the icon or the button is an ad click. Once
 * shown and laid out, it tells where it is on the screen.
 */
public class AppAdDialog extends Dialog {

    public interface OnShowPositionListener {
        void onPositionReady(DialogInterface dialog, int hciX, int hciY, int hciW, int hciH);
    }

    private final FrameLayout root;
    private OnShowPositionListener positionListener;
    private int displayMode;

    public AppAdDialog(Context context, NormalAppInfo appInfo, AdDialogInfo info, AdWidgetClickListener clickListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dp2px(context, 12);
        content.setPadding(padding, padding, padding, padding);
        if (info.getImage() != null) {
            AdImageView image = new AdImageView(context);
            image.setImageBitmap(info.getImage());
            image.setAdjustViewBounds(true);
            image.setOnADWidgetClickListener(clickListener);
            content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (info.getIcon() != null) {
            RoundImageView icon = new RoundImageView(context, DensityUtils.dp2px(context, 8));
            icon.setImageBitmap(info.getIcon());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            AdWidgetClickListener.attach(icon, clickListener);
            int size = DensityUtils.dp2px(context, 64);
            content.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        if (info.isHasText() || info.isHasMaterial() || info.getIcon() != null) {
            content.addView(text(context, info.getTitle(), 18, Color.parseColor("#333333")));
            content.addView(text(context, info.getDesc(), 13, Color.parseColor("#666666")));
        }
        if (info.getButtonStyle() != 6) {
            AdDownloadButton button = new AdDownloadButton(context);
            if (appInfo != null && !info.isHasDownloadStyle() && !CommonHelper.isAppInstalled(context, appInfo.getAppPackage())) {
                button.setText("Download");
            }
            button.setOnADWidgetClickListener(clickListener);
            content.addView(button, new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 120), DensityUtils.dp2px(context, 36)));
        }
        root.addView(content);
        LinearLayout tag = new LinearLayout(context);
        tag.setBackgroundColor(Color.parseColor("#66000000"));
        if (ViewUtils.isAddTagToContainer(context, info.getTagValue(), info.getTagExtra(), info.getTagKey(), tag)) {
            root.addView(tag, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        }
        TextView close = text(context, "\u00d7", 22, Color.parseColor("#333333"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int closeSize = DensityUtils.dp2px(context, 32);
        root.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
        setContentView(root);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        root.getLocationOnScreen(location);
                        if (positionListener != null) {
                            positionListener.onPositionReady(AppAdDialog.this, location[0], location[1],
                                    root.getWidth(), root.getHeight());
                        }
                    }
                });
            }
        });
    }

    private static TextView text(Context context, String value, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(TextUtils.isEmpty(value) ? "" : value);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setOnShowPositionListener(OnShowPositionListener listener) {
        this.positionListener = listener;
    }

    /**
     * Mode 1 fills the screen's width; any other mode keeps the dialog's own size.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void show() {
        super.show();
        if (displayMode == 1 && getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
