/*
 * Builds an AlertDialog from an icon, a title, a message or custom view, and button labels, and
 * shows it at once from the constructor, so creating a ConfirmDialog is what displays it. The
 * static show overloads only fill in defaults before reaching the constructor: R.string.sim and
 * R.string.nao labels, no neutral button, and a dialog that cannot be cancelled. Each button
 * reports true, false or null to the listener, passes back the caller's args map unchanged, and
 * then dismisses the dialog.
 */
package br.com.renvotor.gav.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import br.com.renvotor.gav.R;

import java.util.Map;

public class ConfirmDialog {
	
	private final Context context;
	private final String title;
	private final int icon;
	private String mMsg;
	private View mCustomView;
	private final String positiveButton;
	private final String negativeButton;
	private String neutralButton;
	private boolean mCancelable;
	private ConfirmDialogResultListener mListener;
	private Map<String, Object> args;
	
	public static ConfirmDialog show(Context context, int icon, String title, String message, Map<String, Object> args, ConfirmDialogResultListener listener) {
		return show(context, icon, title, message, context.getString(R.string.sim), context.getString(R.string.nao), null, false, args, listener);
	}
	
	public static ConfirmDialog show(Context context, String title, String message, Map<String, Object> args, ConfirmDialogResultListener listener) {
		return show(context, 0, title, message, context.getString(R.string.sim), context.getString(R.string.nao), null, false, args, listener);
	}
	
	/**
	 * Custom-view variant with only a positive button labelled R.string.sim, so a click can only
	 * report true; the caller chooses whether the dialog can be cancelled.
	 */
	public static ConfirmDialog show(Context context, String title, View customView, boolean cancelable, Map<String, Object> args, ConfirmDialogResultListener listener) {
		return show(context, title, customView, context.getString(R.string.sim), null, null, cancelable, args, listener);
	}
	
	public static ConfirmDialog show(Context context, int icon, String title, String message, String sim, String nao, String neutral, boolean cancelable, Map<String, Object> args, ConfirmDialogResultListener listener) {
		return new ConfirmDialog(context, icon, title, message, null, sim, nao, neutral, cancelable, args, listener);
	}
	
	public static ConfirmDialog show(Context context, String title, String message, String sim, String nao, String neutral, boolean cancelable, Map<String, Object> args, ConfirmDialogResultListener listener) {
		return new ConfirmDialog(context, 0, title, message, null, sim, nao, neutral, cancelable, args, listener);
	}
	
	public static ConfirmDialog show(Context context, String title, View customView, String sim, String nao, String neutral, boolean cancelable, Map<String, Object> args, ConfirmDialogResultListener listener) {
		return new ConfirmDialog(context, 0, title, null, customView, sim, nao, neutral, cancelable, args, listener);
	}

	/**
	 * The constructor stores every argument before calling init(), which reads all the fields, so
	 * init() must remain the last step.
	 */
	public ConfirmDialog(Context context, int icon, String title, String message, View customView, String sim, String nao, String neutral, boolean cancelable, Map<String, Object> args, ConfirmDialogResultListener listener) {
		this.context = context;
		this.title = title;
		this.icon = icon;
		this.mMsg = message;
		this.mCustomView = customView;
		this.positiveButton = sim;
		this.negativeButton = nao;
		this.neutralButton = neutral;
		this.mCancelable = cancelable;
		this.args = args;
		this.mListener = listener;
		
		init();
	}

	private void init() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_MyTheme_Dialog);
		if (mCustomView != null) {
			builder.setView(mCustomView);
		}
		// 0 means no icon, and it is what the overloads without an icon parameter pass.
		if (icon != 0) {
			builder.setIcon(icon);
		}
		if (title != null) {
			builder.setTitle(title);
		}
		if (mMsg != null) {
			builder.setMessage(mMsg);
		}
		
		// A null label leaves that button out; the custom-view overload passes null for nao and
		// neutral, so only the positive button appears.
		if (positiveButton != null) {
			builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mListener.onResult(true, args);
					dialog.dismiss();
				}
			});
		}
		if (negativeButton != null) {
			builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mListener.onResult(false, args);
					dialog.dismiss();
				}
			});
		}
		if (neutralButton != null) {
			builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The neutral button reports null, which is why onResult takes a Boolean
					// rather than a boolean.
					mListener.onResult(null, args);
					dialog.dismiss();
				}
			});
		}

		// With false, the back key and outside touches do not close the dialog, so the listener is
		// reached only through a button; when cancelled, the listener is not called.
		builder.setCancelable(mCancelable);

		// No reference to the shown dialog is kept, so the returned object cannot dismiss it.
		builder.create().show();
	}
	
	public interface ConfirmDialogResultListener {
		
		void onResult(Boolean result, Map<String, Object> args);
		
	}

}
