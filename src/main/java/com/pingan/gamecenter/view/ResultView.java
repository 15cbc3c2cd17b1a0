/*
 * Shows the outcome screen for a ResultActivity.ResultInfo: a success or failure icon chosen by
 * isSuccess, the result line, the content rendered as HTML, and a back button at the bottom that
 * finishes the hosting activity. The constructor stores resultInfo before calling initView, which
 * reads it, so that order must stay.
 */
package com.pingan.gamecenter.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.activity.ResultActivity;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.ViewUtil;

public class ResultView extends BaseActivityView {


    private ResultActivity.ResultInfo resultInfo;

    public ResultView(Context context, ResultActivity.ResultInfo resultInfo) {
        super(context);
        this.resultInfo = resultInfo;
        initView(context);
    }

    public void initView(final Context context) {
        LinearLayout container = createContentLayout();
        // This top padding is in raw pixels, unlike the dp-converted margin used below.
        container.setPadding(0, 30, 0, 0);

        int margin = ViewUtil.dpToPx(20);

        ImageView imageView = new ImageView(context);
        DrawableId drawableId = resultInfo.isSuccess ? DrawableId.success : DrawableId.fail;
        imageView.setImageResource(ResourceIds.getResourceId(context, drawableId));
        container.addView(imageView);

        TextView textView = UiFactory.createColoredTextView(context, UiFactory.colorGrey, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, margin, 0, margin);
        textView.setText(resultInfo.result);
        container.addView(textView);


        textView = UiFactory.createHintTextView(context);
        textView.setGravity(Gravity.CENTER);
        // The content may carry HTML markup, which Html.fromHtml turns into styled text.
        textView.setText(Html.fromHtml(resultInfo.content));
        container.addView(textView);

        // Zero height with weight 1 makes this spacer absorb the leftover height, pushing the
        // button row to the bottom.
        View fillView = new View(context);
        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        fillParams.weight = 1;
        container.addView(fillView, fillParams);

        LinearLayout buttonContainer = UiFactory.createLinearLayout(context,
                ResourceIds.getResourceId(context, DrawableId.app_bg));
        buttonContainer.setPadding(margin, 0, margin, 0);
        Button backButton = UiFactory.createOrangeButton(context);
        buttonContainer.addView(backButton);
        container.addView(buttonContainer);
        backButton.setText(StringResources.getString(StringId.back_game));
        // The context must be an Activity; pressing the button finishes it and closes the screen.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }
}
