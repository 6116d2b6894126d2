package com.pribevia.base.sharing;

import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares through the Facebook share dialog. The activity that owns the dialog sets it and
 * registers the callback that reports the result.
 */
public final class FacebookShareManager {
	public static ShareDialog FacebookShareDialog = null;
	
	/**
	 * Returns false, showing nothing, while no activity has set the dialog.
	 */
	@SuppressWarnings("deprecation")
	public static boolean shareLink(final String link, final String title, final String description, final String imageUrl) {
		final ShareDialog shareDialog = FacebookShareDialog;
		if (shareDialog == null) {
			return false;
		}
		
		final ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(link))
				.setContentTitle(title)
				.setContentDescription(description)
				.setImageUrl(Uri.parse(imageUrl))
				.build();
		shareDialog.show(content);
		return true;
	}
}
