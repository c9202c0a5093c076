/*
 * Renders each sub-review row as one styled line: the author name, an owner badge, an optional
 * reply word and target name, a separator and the body text. getView reads a Subreviews entity to
 * decide whether a target name is shown, buildHtml assembles the HTML string, and Html.fromHtml
 * turns it into styled text. Html.fromHtml calls mImageGetter for each img tag, which uses
 * getResourceId to find the drawable by name and scales it to the medium text size.
 */
package com.garberia.community.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.garberia.community.emojicon.EmojiconTextView;
import com.garberia.community.entity.Subreviews;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.community.util.xlist.ViewHolder;
import com.garberia.fetalheart.R;

public class SubreviewAdapter extends BaseListAdapter<Subreviews> {

	/**
	 * Scratch values for the row being bound; getView overwrites all of them before calling
	 * buildHtml, so they carry nothing between rows.
	 */
	private String firstname;
	private boolean firstIsOwner;
	private String lastname;
	private boolean lastIsOwner;
	private String content;
	private String reply;
	/**
	 * A single space carrying a VerticalImageSpan of the owner badge, sized to textSizeMedium_lou2
	 * in the constructor.
	 */
	private SpannableString ownerSS;
	private int owner_id;
	/**
	 * A target equal to this id gets no reply word and no target name in getView.
	 */
	private int review_owner_id;
	private boolean showLine = false;
	private float Multiple = 1.5f;

	public SubreviewAdapter(Context ctx, int owner_id, int review_owner_id,boolean showLine) {
		super(ctx);
		this.owner_id = owner_id;
		this.review_owner_id = review_owner_id;
		// Applies to every row alike: the divider is shown or hidden for all of them.
		this.showLine=showLine;
		ownerSS = new SpannableString(" ");
		VerticalImageSpan ownerImageSpan = new VerticalImageSpan(ctx,
				R.drawable.comm_is_owner, ctx.getResources()
						.getDimensionPixelSize(R.dimen.textSizeMedium_lou2));
		ownerSS.setSpan(ownerImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return datas != null ? datas.size() : 0;
	}
	
	/**
	 * When lastname is null the reply word and target name are both dropped, so reply is ignored
	 * in that case. The badge is emitted as an img tag named is_owner2. Names and content are
	 * escaped, so they show as typed.
	 */
	private String buildHtml(String firstname, boolean firstIsOwner,
			String reply, String lastname, boolean lastIsOwner, String content) {
		String separator=" : ";
		String author = "<font font color=#808080>" + TextUtils.htmlEncode(String.valueOf(firstname)) + " </font>";
		if (firstIsOwner) {
			author += "<img src='is_owner2'/>";
		}
		String replyWord;
		String target;
		if (lastname != null) {
			replyWord = "<font font color=#000000>" + reply + " </font>";
			target = "<font font color=#808080>" + TextUtils.htmlEncode(lastname) + " </font>";
			if (lastIsOwner) {
				target += "<img src='is_owner2'/>";
			}
		}else{
			target="";
			replyWord="";
		}
		String body = "<font font color=#000000>" + TextUtils.htmlEncode(content) + " </font>";
		separator= "<font font color=#808080>" + separator + " </font>";
		return author + replyWord + target +separator+ body;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Subreviews mSubreviews = datas.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comm_subreview_item, parent,
					false);
		}
		EmojiconTextView name = ViewHolder.findViewById(
				convertView, R.id.name);
		View line = ViewHolder.findViewById(convertView, R.id.line);
		if(showLine){
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
		}
		firstname = mSubreviews.getName();
		if (mSubreviews.isIs_original_poster()) {
			firstIsOwner = true;
		}else{
			firstIsOwner = false;
		}
		// A target name appears only when the target id is positive, differs from review_owner_id
		// and differs from the author's own id; e.g. member 7 replying to member 9 under review
		// owner 3 shows both names, while a reply to 3 shows only the author.
		if (mSubreviews.getTarget_member_id() > 0) {
			if (review_owner_id != mSubreviews.getTarget_member_id()
					&& mSubreviews.getMember_id() != mSubreviews
							.getTarget_member_id()) {
				lastname = mSubreviews.getTarget_name();
				if (mSubreviews.isTarget_is_original_poster()) {
					lastIsOwner = true;
				}else{
					lastIsOwner = false;
				}
				reply = "回复";
			} else {
				reply = "";
				lastname = null;
			}
		} else {
			reply = "";
			lastname = null;
		}
		content = mSubreviews.getContent();
		name.setGravity(Gravity.CENTER_VERTICAL);
		// mImageGetter draws the img tags (the owner badge) from the drawable of that name.
		CharSequence charSequence = Html.fromHtml(buildHtml(firstname,
				firstIsOwner, reply, lastname, lastIsOwner, content), mImageGetter,
				null);
		// The recycled view's old text is cleared first, so append adds only this row's text.
		name.setText("");
		name.append(charSequence);
		name.setText(name.getText());
		return convertView;
	}

	public Html.ImageGetter mImageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// getResourceId returns 0 when no drawable field has the given name.
			Drawable d = ctx.getResources().getDrawable(getResourceId(source));
			int h = ctx.getResources().getDimensionPixelSize(R.dimen.textSizeMedium_lou2);
			// Keeps the aspect ratio at height h; e.g. a 40x20 drawable with h = 30 gets bounds
			// 60x30.
			d.setBounds(0, 0, h * d.getIntrinsicWidth() / d.getIntrinsicHeight(), h);
			return d;
		}
	};

	/**
	 * Reads the static int field of R.drawable with this name by reflection; any exception, such
	 * as no such field, leaves the id at 0.
	 */
	public int getResourceId(String name) {
		int id = 0;
		try {
			id = Integer
					.parseInt(R.drawable.class.getField(name).get(null)
							.toString());
		} catch (Exception e) {
		}
		return id;
	}
}
