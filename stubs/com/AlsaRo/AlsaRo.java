// Stand-in for the AlsaRo ad SDK's banner view: a plain placeholder (one solid colour and the word "AD"), no network.
package com.AlsaRo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellavel.zgwz.ui.AdDelegate;

/**
 * A banner, or with fullScreen a full-screen ad that b() lays over its activity and that closes
 * after SHOW_TIME. It answers its delegate as the SDK does: a request when the ad is requested,
 * a received ad when shown, a close when it leaves the screen. Answers are posted, so a delegate
 * set right after the call still hears them.
 */
public class AlsaRo extends TextView {
	/** How long a full-screen ad stays, in ms. */
	static final int SHOW_TIME = 3000;
	static final int COLOR = 0xFFB0BEC5;

	private final AdRequest adRequest = new AdRequest();
	private final AdLog adLog = new AdLog();
	private final AdDelegateHolder adDelegate = new AdDelegateHolder();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final boolean fullScreen;
	private final Integer siteId;
	private final Integer spaceId;

	private boolean requested;
	private boolean shown;
	private boolean closable = true;
	private boolean locationDetection;
	private boolean internalBrowser;
	private int refreshSeconds;

	private final Runnable closer = new Runnable() {
		@Override
		public void run() {
			close();
		}
	};

	public AlsaRo(Context context) {
		this(context, null, null, false);
	}

	public AlsaRo(Context context, Integer siteId, Integer spaceId) {
		this(context, siteId, spaceId, false);
	}

	/** siteId and spaceId name the ad place; fullScreen makes it a full-screen (splash) ad. */
	public AlsaRo(Context context, Integer siteId, Integer spaceId, boolean fullScreen) {
		super(context);
		this.siteId = siteId;
		this.spaceId = spaceId;
		this.fullScreen = fullScreen;
		setBackgroundColor(COLOR);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setText("AD");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No links here: a tap only closes a closable full-screen ad.
				if (AlsaRo.this.fullScreen && closable)
					close();
			}
		});
	}

	public AdRequest getAdRequest() {
		return adRequest;
	}

	public AdLog getAdLog() {
		return adLog;
	}

	public AdDelegateHolder getAdDelegate() {
		return adDelegate;
	}

	/** Kept only: the stand-in looks nothing up. */
	public void setLocationDetection(boolean on) {
		locationDetection = on;
	}

	/** Kept only: the stand-in has no links to open. */
	public void setUseInternalBrowser(boolean on) {
		internalBrowser = on;
	}

	/** The banner's refresh time in seconds; the placeholder never changes, so it is kept only. */
	public void a(int seconds) {
		refreshSeconds = seconds;
	}

	/** Whether a tap closes the full-screen ad; if not, it stays its whole SHOW_TIME. */
	public void a(boolean closable) {
		this.closable = closable;
	}

	/** Requests the ad: nothing to fetch, the placeholder is ready at once. */
	public void a() {
		if (requested)
			return;
		requested = true;
		adLog.log("request site " + siteId + " space " + spaceId);
		answer(new Answer() {
			@Override
			void to(AdDelegate delegate) {
				delegate.respondsToAdRequest();
			}
		});
	}

	/** Shows the full-screen ad over its activity's content. */
	public void b() {
		a();
		if (fullScreen && getParent() == null && getContext() instanceof Activity) {
			((Activity) getContext()).addContentView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** The size asked for with size_x and size_y, else the full width and 50 dp. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = adRequest.get("size_x", MeasureSpec.getSize(widthMeasureSpec));
		int height = adRequest.get("size_y",
				(int) (50 * getResources().getDisplayMetrics().density));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		a();
		shown = true;
		adLog.log("shown");
		answer(new Answer() {
			@Override
			void to(AdDelegate delegate) {
				delegate.receivedAd();
			}
		});
		if (fullScreen)
			handler.postDelayed(closer, SHOW_TIME);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(closer);
		if (!shown)
			return;
		shown = false;
		adLog.log("closed");
		answer(new Answer() {
			@Override
			void to(AdDelegate delegate) {
				delegate.respondsToAdClose();
			}
		});
	}

	/** Takes the ad off the screen, which reports the close. */
	private void close() {
		if (getParent() instanceof ViewGroup)
			((ViewGroup) getParent()).removeView(this);
	}

	private void answer(final Answer answer) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AdDelegate delegate = adDelegate.get();
				if (delegate != null)
					answer.to(delegate);
			}
		});
	}

	/** One call on the delegate. */
	private abstract static class Answer {
		abstract void to(AdDelegate delegate);
	}
}
