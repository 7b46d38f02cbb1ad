/*
 * Wraps a DialogPlus dialog whose header layout holds a title and a message and whose footer holds
 * two buttons. The constructor builds and creates the dialog at once, then tints its texts from a
 * process-wide DialogColors. The fluent setters afterwards find views in the header and footer and
 * change them in place. show and dismiss check for a missing dialog, but dismiss clears it, and
 * the setters and getters use it without a check, so they belong before dismiss.
 */
package com.normeno.lib.widgets.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.normeno.lib.R;
import com.normeno.lib.utils.DensityUtils;

/**
 *     描述：构建一个带有Header和Footer的Dialog窗口
 */
public class DialogBuilder {
    private DialogPlusBuilder builder;
    private DialogPlus dialog;
    private Context context;
    /**
     * Shared by all builders and read only in the constructor, so changes made through getColors
     * affect dialogs built afterwards, not ones already built.
     */
    private static DialogColors sharedColors;


    public DialogBuilder(Context context, BaseAdapter adapter, boolean cancelable) {
        this(context, adapter, cancelable, null);
    }

    public DialogBuilder(Context context, BaseAdapter adapter, boolean cancelable, OnClickListener listener) {

        this.context = context;
        // An empty centred TextView serves as the content holder; the title and message texts live
        // in the header layout.
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        ViewHolder viewHolder = new ViewHolder(textView);

        //创建并设置属性
        builder = DialogPlus.newDialog(context);
        //窗口位置和大小
        builder.setMargin(0, 0, 0, 0);
        dialog = builder.setGravity(Gravity.CENTER)
                .setContentHolder(viewHolder)

                .setHeader(R.layout.dialog_plus_header)
                .setCancelable(cancelable)
                .setFooter(R.layout.dialog_plus_footer)
                .setOnClickListener(listener)
                .create();

        // applyColors reaches the views through dialog, so it can only run after dialog is
        // assigned above.
        applyColors(getColors());
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // With the reference cleared, a later show or second dismiss does nothing.
        dialog = null;
    }

    private void applyColors(DialogColors colors) {
        Resources res = context.getResources();

        // -1 marks an unset color and keeps the layout's own; any other value is read as a color
        // resource id. The single button color tints both footer buttons.
        if (colors.titleColor != -1) {
            ColorStateList stateList = res.getColorStateList(colors.titleColor);
            if (stateList != null) {
                getTitleView().setTextColor(stateList);
            }
        }

        if (colors.contentColor != -1) {
            ColorStateList stateList = res.getColorStateList(colors.contentColor);
            if (stateList != null) {
                getContentView().setTextColor(stateList);
            }
        }

        if (colors.buttonColor != -1) {
            ColorStateList stateList = res.getColorStateList(colors.buttonColor);
            if (stateList != null) {
                getLeftButton().setTextColor(stateList);
                getRightButton().setTextColor(stateList);
            }
        }
    }

    /**
     * Created lazily on first use; callers set its public fields to color resource ids before
     * constructing a builder.
     */
    public static DialogColors getColors() {
        if (sharedColors == null) {
            sharedColors = new DialogColors();
        }
        return sharedColors;
    }

    public DialogBuilder setTitle(CharSequence text) {
        TextView textView = (TextView) dialog.getHeaderView().findViewById(R.id.dialog_title);
        textView.setText(text);
        return this;
    }

    public DialogBuilder showTitle(boolean show) {
        TextView textView = (TextView) dialog.getHeaderView().findViewById(R.id.dialog_title);

        if (show) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        return this;
    }

    public DialogBuilder setContent(CharSequence text) {
        // The message view is looked up in the header view under dialog_second_content, not in the
        // content holder.
        TextView textView = (TextView) dialog.getHeaderView().findViewById(R.id.dialog_second_content);
        textView.setText(text);
        return this;
    }

    public DialogBuilder setFixedWidth(boolean fixedWidth) {


        if (fixedWidth && dialog != null) {
            View container = dialog.getHolderView();
            if (container != null) {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                // Widens the holder view to 380 dp, converted to pixels, by editing its current
                // layout params; passing false leaves the width as it is.
                layoutParams.width = DensityUtils.dp2px(380.0F);
            }
        }
        return this;
    }

    public DialogBuilder setCenteredContent(CharSequence text) {
        TextView textView = (TextView) dialog.getHeaderView().findViewById(R.id.dialog_second_content);
        // Same view as setContent, additionally centred horizontally.
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText(text);
        return this;
    }

    public DialogBuilder setLeftButton(CharSequence text, View.OnClickListener listener) {
        Button button = (Button) dialog.getFooterView().findViewById(R.id.footer_left_button);
        button.setText(text);
        button.setOnClickListener(listener);
        return this;
    }

    public DialogBuilder setRightButton(CharSequence text, View.OnClickListener listener) {
        Button button = (Button) dialog.getFooterView().findViewById(R.id.footer_right_button);
        button.setText(text);
        button.setOnClickListener(listener);
        return this;
    }

    public DialogBuilder setRightButtonTextColor(int color) {
        Button button = (Button) dialog.getFooterView().findViewById(R.id.footer_right_button);
        // Takes a resolved color value, unlike DialogColors, which holds resource ids.
        button.setTextColor(color);
        return this;
    }

    public DialogBuilder setRightButtonBold() {
        Button button = (Button) dialog.getFooterView().findViewById(R.id.footer_right_button);
        // Fake bold makes the button's paint draw the current text bold without switching to a
        // bold typeface.
        button.getPaint().setFakeBoldText(true);
        return this;
    }

    public DialogBuilder showLeftButton(boolean show) {
        View footerView = dialog.getFooterView();
        Button button = (Button) footerView.findViewById(R.id.footer_left_button);

        // Hiding either button also hides the divider v_line, and showing a button leaves the
        // divider as it is.
        if (show) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
            //隐藏按钮间的分割线
            footerView.findViewById(R.id.v_line).setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * Same as showLeftButton but for the right button, including hiding the shared divider.
     */
    public DialogBuilder showRightButton(boolean show) {
        View footerView = dialog.getFooterView();
        Button button = (Button) footerView.findViewById(R.id.footer_right_button);

        if (show) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
            //隐藏按钮间的分割线
            footerView.findViewById(R.id.v_line).setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * Each getter looks the view up again on every call, using ids from the header and footer
     * layouts given to the builder.
     */
    public TextView getTitleView() {
        return (TextView) dialog.getHeaderView().findViewById(R.id.dialog_title);
    }

    public TextView getContentView() {
        return (TextView) dialog.getHeaderView().findViewById(R.id.dialog_second_content);
    }

    public Button getLeftButton() {
        return (Button) dialog.getFooterView().findViewById(R.id.footer_left_button);
    }

    public Button getRightButton() {
        return (Button) dialog.getFooterView().findViewById(R.id.footer_right_button);
    }

    /**
     * The builder has already produced dialog in the constructor; getDialog returns null once
     * dismiss has run.
     */
    public DialogPlusBuilder getBuilder() {
        return builder;
    }

    public DialogPlus getDialog() {
        return dialog;
    }

}
