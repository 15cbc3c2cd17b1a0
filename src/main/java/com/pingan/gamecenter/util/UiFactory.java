/*
 * Builds Android widgets in code for the SDK's screens, with a fixed palette, text sizes in sp and
 * dimensions given in dp. Sizes go through ViewUtil.dpToPx. Drawables are looked up by name
 * through ResourceIds, so the views need no layout XML. Several builders delegate to others:
 * createLabeledLayout uses createLinearLayout and createColoredTextView, and the short helpers
 * pass fixed widths or colours to the general ones. setMaxLength installs a single length filter
 * that rejects over-limit input whole and shows a toast.
 */
package com.pingan.gamecenter.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.ViewUtil;

public class UiFactory {
	/**
	 * Colours are parsed once when the class loads; colorPrimary and colorText alias green and
	 * dark grey, so changing those bases changes both.
	 */
	public static final int colorGreen = Color.parseColor("#439052");
	public static final int colorOrange = Color.parseColor("#DD7D3D");
	public static final int colorGrey = Color.parseColor("#A09798");
	public static final int colorDarkGrey = Color.parseColor("#434343");
	public static final int colorLightGrey = Color.parseColor("#AEAEAE");
	public static final int colorPrimary = colorGreen;
	public static final int colorText = colorDarkGrey;
	public static final int colorMidGrey = Color.parseColor("#636363");

	/**
	 * The focused argument is applied to the selected state, not to a focus state.
	 */
	public static ColorStateList createColorStateList(int normal, int pressed,
			int focused) {
		int[] colors = new int[] { pressed, focused, normal };
		// ColorStateList takes the first matching state set, so the empty set, which matches
		// everything, must stay last to act as the default.
		int[][] states = new int[3][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_selected };
		states[2] = new int[] {};
		return new ColorStateList(states, colors);
	}

	public static Button createButton(Context context,
			ViewGroup.LayoutParams layoutParams) {
		Button result = new Button(context);
		result.setTextColor(colorText);
		result.setTextSize(16);
		result.setLayoutParams(layoutParams);
		return result;
	}

	public static Button createChargeButton(Context context, CharSequence label) {
		Button result = new Button(context);
		result.setTextColor(colorMidGrey);
		result.setTextSize(16);
		int btnbg = ResourceIds.getResourceId(context,
				DrawableId.botton_charge_normal);
		result.setBackgroundResource(btnbg);
		result.setText(label);

		// Width 0 with weight 1 makes every such button in a horizontal row take an equal share,
		// and each side gets a 1dp gap.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		layoutParams.leftMargin = layoutParams.rightMargin = ViewUtil
				.dpToPx(1);
		result.setLayoutParams(layoutParams);
		return result;
	}

	public static CheckBox createCheckBox(Context context) {
		CheckBox result = new CheckBox(context);
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable normal = context.getResources().getDrawable(
				ResourceIds.getResourceId(context, DrawableId.checkbox_off));
		Drawable checked = context.getResources().getDrawable(
				ResourceIds.getResourceId(context, DrawableId.checkbox_on));
		// Checked is added before the empty fallback state; in the other order the fallback would
		// always match first.
		stateListDrawable.addState(new int[] { android.R.attr.state_checked },
				checked);
		stateListDrawable.addState(new int[] {}, normal);
		result.setButtonDrawable(stateListDrawable);
		return result;
	}

	public static EditText createEditText(Context context, int width, int height) {
		EditText result = new EditText(context);
		// Only positive sizes are treated as dp; zero and the negative layout constants pass
		// through unchanged.
		if (width > 0) {
			width = ViewUtil.dpToPx(width);
		}
		if (height > 0) {
			height = ViewUtil.dpToPx(height);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		layoutParams.leftMargin = layoutParams.rightMargin = ViewUtil
				.dpToPx(5);
		result.setLayoutParams(layoutParams);
		result.setFadingEdgeLength(1);
		result.setPadding(0, 0, 0, 0);
		result.setSingleLine();
		result.setTextSize(14.0F);
		result.setCursorVisible(true);
		// Removing the background drops the EditText's default drawable, so the field shows no
		// underline.
		result.setBackgroundDrawable(null);
		// The visible-password variation is combined with plain text input.
		result.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		result.setTextColor(colorPrimary);
		result.setHintTextColor(Color.GRAY);
		return result;
	}

	/**
	 * The drawable argument is a resource id for the background; the layout spans the parent
	 * width, wraps its height and centres children vertically in a row.
	 */
	public static LinearLayout createLinearLayout(Context context, int drawable) {
		LinearLayout ll = new LinearLayout(context);
		ll.setBackgroundResource(drawable);

		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		return ll;
	}

	public static LinearLayout createLabeledLayout(Context context,
			int drawable, CharSequence label, boolean isTriangle) {

		LinearLayout labeledLayout = UiFactory.createLinearLayout(context,
				drawable);
		// White 14sp label first, then the optional triangle image after it in the same row.
		TextView labelView = UiFactory.createColoredTextView(context, Color.WHITE, 14);

		labelView.setText(label);
		labeledLayout.addView(labelView);
		if (isTriangle) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(ResourceIds.getResourceId(context,
					DrawableId.button_triangle));
			labeledLayout.addView(imageView);
		}
		return labeledLayout;
	}

	public static TextView createTextView(Context context, int textWidth,
			int color, int textSize) {
		TextView result = new TextView(context);
		result.setTextSize(textSize);
		result.setTextColor(color);
		// A positive width is taken in dp and also centres the text; otherwise the view keeps its
		// natural width.
		if (textWidth > 0) {
			result.setWidth(ViewUtil.dpToPx(textWidth));
			result.setGravity(Gravity.CENTER);
		}

		return result;
	}

	public static void setMaxLength(final Context context,
			final EditText editText, final int maxLength, final String toastText) {
		// Replaces any filters already set on the field with this one filter.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Adds the incoming text to the current text less the range it replaces. For
				// example, with maxLength 10 and 8 characters present, inserting 3 more gives 11,
				// so the input is dropped entirely and the toast shows. Within the limit,
				// LengthFilter still applies.
				String dstStr = dest.toString();
				String srcStr = source.toString();
				int length = dstStr.length() - (dend - dstart) + srcStr.length();
				if (length > maxLength) {
					Toast.makeText(context, toastText, Toast.LENGTH_SHORT)
							.show();
					return "";
				}
				return super.filter(source, start, end, dest, dstart, dend);
			}
		} });

	}

	public static EditText createDefaultEditText(Context context) {
		// MATCH_PARENT and WRAP_CONTENT are negative, so createEditText passes them through unconverted.
		return createEditText(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public static TextView createBoldTextView(Context context, int textWidth) {
		TextView result = new TextView(context);
		result.setTextSize(16);
		result.setTextColor(colorDarkGrey);
		// Fake bold is drawn by the paint, so no bold typeface is needed.
		result.getPaint().setFakeBoldText(true);
		if (textWidth > 0) {
			result.setWidth(ViewUtil.dpToPx(textWidth));
			result.setGravity(Gravity.CENTER);
		}
		return result;
	}

	public static TextView createColoredTextView(Context context, int color,
			int size) {
		TextView result = new TextView(context);
		result.setTextSize(size);
		result.setTextColor(color);
		return result;
	}

	public static TextView createFixedTextView(Context context) {
		// Bold dark grey, 16sp, 100dp wide and centred.
		return createBoldTextView(context, 100);
	}

	public static TextView createTextViewWithColor(Context context, int color) {
		return createColoredTextView(context, color, 14);
	}

	public static Button createOrangeButton(Context context) {
		Button result = new Button(context);
		result.setTextColor(colorText);
		result.setTextSize(16);
		int btnbg = ResourceIds.getResourceId(context,
				DrawableId.button_orange_bg);
		result.setBackgroundResource(btnbg);
		// These later calls override the earlier colour and size, so the button ends with white
		// 18sp text.
		result.setTextColor(Color.WHITE);
		result.setTextSize(18);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The same 10dp margin goes on all four sides while the button fills the parent width.
		int margin = ViewUtil.dpToPx(10);
		layoutParams.rightMargin = margin;
		layoutParams.leftMargin = margin;
		layoutParams.bottomMargin = margin;
		layoutParams.topMargin = margin;
		result.setLayoutParams(layoutParams);
		return result;
	}

	public static TextView createHintTextView(Context context) {

		// Mid grey text at 14sp.
		return createTextViewWithColor(context, colorMidGrey);
	}
}
