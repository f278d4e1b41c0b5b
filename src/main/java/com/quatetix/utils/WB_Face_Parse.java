/*
 * Replaces [name] tokens in text with ImageSpans of the matching drawables from a static table,
 * and leaves unknown names as plain text.
 */
package com.quatetix.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.rdweiba.third.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：把文字中的[名称]换成表情图片，不认识的名称原样保留
 */
public class WB_Face_Parse {

	/**
	 * Matches a bracket pair whose inside is non-empty and contains no further brackets; for
	 * example, in [[微笑]] only the inner [微笑] matches.
	 */
	private static final Pattern FACE = Pattern.compile("\\[([^\\[\\]]+)\\]");
	private static final HashMap<String, Integer> faces = new HashMap<String, Integer>();
	static {
		faces.put("微笑", R.drawable.face_weixiao);
		faces.put("大笑", R.drawable.face_daxiao);
		faces.put("哭", R.drawable.face_ku);
	}

	private Context context;

	public WB_Face_Parse(Context context) {
		this.context = context;
	}

	public CharSequence addSmileySpans(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = FACE.matcher(text);
		while (matcher.find()) {
			Integer id = faces.get(matcher.group(1));
			if (id != null) {
				// Each match loads its own Drawable. The bounds must be set to its intrinsic size,
				// because a Drawable's bounds start out empty and the span would draw nothing.
				Drawable face = context.getResources().getDrawable(id);
				face.setBounds(0, 0, face.getIntrinsicWidth(), face.getIntrinsicHeight());
				// The span covers the whole token, brackets included, so the text itself is
				// unchanged and only its display differs.
				builder.setSpan(new ImageSpan(face), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}
}
