/*
 * Hosts five content parts switched by tapping the part icons, with an indicator image sliding
 * under the tapped icon before that part's fragment replaces the one in part_content. onClick
 * resets the previously tapped icon and calls startSlip; when the 400 ms slide ends, updataCurView
 * moves the visible indicator and changePart swaps the fragment, reusing any fragment found under
 * its page tag. The first part also shows the ad area that initAD fills with a banner sized to the
 * screen width, and the other parts hide it. things shows a tapped picture in a dialog.
 */
package com.ellavel.zgwz.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.AlsaRo.AlsaRo;
import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseHomeActivity;
import com.ellavel.loadimage.Utils;
import com.ellavel.zgwz.fragment.ListFragment_buzzwords;
import com.ellavel.zgwz.fragment.ListFragment_gossip;
import com.ellavel.zgwz.fragment.ListFragment_overseas;
import com.ellavel.zgwz.fragment.ListFragment_trending;
import com.ellavel.zgwz.fragment.WeiboFragment;
import com.utils.PerfHelper;
import com.zgwz.R;

public class MainActivity extends BaseHomeActivity implements View.OnClickListener {

	/**
	 * The part icon tapped last; its id decides which normal icon it is reset to on the next tap.
	 */
	private ImageView m_Oldclick;

	/**
	 * Five indicator images; index 0 to 4 belongs to main_part1 to main_part5.
	 */
	private ImageView[] m_MoveView;
	/**
	 * The indicator that is currently visible, and the one each slide animation starts from.
	 */
	private ImageView m_OldMoveView;
	public int number = 0;

	private int initIndex = 0;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores initIndex, which onCreate reads back to choose the indicator the first slide
		// starts from.
		outState.putInt("current_key", initIndex);
		super.onSaveInstanceState(outState);
	}

	ImageButton closeButton = null;
	AlsaRo adView = null;
	RelativeLayout adFrame = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This has to come before super.onCreate and setContentView, because a window feature
		// cannot be requested once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The alarm time and alarm are set up only when the time_tip boolean resource is true.
		if (getResources().getBoolean(R.bool.time_tip)) {
			PerfHelper.setInfo("p_alarm_time_setting",
					com.ellavel.push.PushAlarm.getAlarmTime());
			com.ellavel.push.PushAlarm.setAlarm(MainActivity.this, true);
		}
		initIndex = 0;
		if (savedInstanceState != null) {
			initIndex = savedInstanceState.getInt("current_key");
		}
		// initViews must run before the onClick below, since startSlip reads m_MoveView and
		// m_OldMoveView.
		initViews();
		// Always opens the first part; with m_Oldclick still null no icon is reset, and the slide
		// starts from the indicator at initIndex. A part the FragmentManager restored after
		// recreation is the one it replaces.
		currentFragment = getSupportFragmentManager().findFragmentById(R.id.part_content);
		onClick(findViewById(R.id.main_part1));

		Utils.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 2000);
		// initAD needs the layout set above, because it looks up adcontent and adFrame_Banner.
		initAD();
	}

	Handler uiHandler = new Handler();

	public void initAD() {
		adContentView = findViewById(R.id.adcontent);
		adFrame = (RelativeLayout) findViewById(R.id.adFrame_Banner);
		closeButton = (ImageButton) findViewById(R.id.closeButton_27x27);
		adView = new AlsaRo(this, 50937,
				190456);
		adView.setId(1);

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		double adHeightDp = 50;
		// Converts the 50 dp banner height to pixels, with 160 as the default density; at 480 dpi,
		// 480 / 160 * 50 = 150 px.
		int adHeight = (int) (densityDpi / (double) DisplayMetrics.DENSITY_DEFAULT * adHeightDp);

		adView.getAdRequest().b("min_size_x", dm.widthPixels);
		adView.getAdRequest().b("min_size_y", adHeight);
		adView.getAdRequest().b("size_x", dm.widthPixels);
		adView.getAdRequest().b("size_y", adHeight);
		adView.requestLayout();

		adFrame.addView(adView);
		// Posting defers showing the frame until the current message, here onCreate, has finished.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				adFrame.setVisibility(View.VISIBLE);
			}
		});
		adView.getAdLog().a(2);
		adView.setLocationDetection(true);
		adView.setUseInternalBrowser(true);
		adView.a(10);
		adView.getAdDelegate().a(new AdDelegate() {

			@Override
			public void failedReceiveAd(int errorCode) {
			}

			@Override
			public void receivedAd() {
			}

			@Override
			public void respondsToAdClose() {
			}

			@Override
			public void respondsToAdRequest() {
			}

		});

	}

	View adContentView;

	private void initViews() {
		findViewById(R.id.title_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleMenu();
					}
				});
		// main_part1_move main_part2_move main_part3_move
		m_MoveView = new ImageView[5];
		m_MoveView[0] = (ImageView) findViewById(R.id.main_part1_move);
		m_MoveView[1] = (ImageView) findViewById(R.id.main_part2_move);
		m_MoveView[2] = (ImageView) findViewById(R.id.main_part3_move);
		m_MoveView[3] = (ImageView) findViewById(R.id.main_part4_move);
		m_MoveView[4] = (ImageView) findViewById(R.id.main_part5_move);
		// initIndex must lie between 0 and 4, or this indexing throws.
		m_OldMoveView = m_MoveView[initIndex];
	}

	@Override
	public void onClick(View v) {
		// Returns early on a tap of the part already selected, so no slide or fragment change
		// happens again.
		if (null != m_Oldclick) {
			if (m_Oldclick.getId() == v.getId()) {
				return;
			} else if (m_Oldclick.getId() == R.id.main_part1) {
				m_Oldclick.setImageResource(R.drawable.main_part_1_n);
			} else if (m_Oldclick.getId() == R.id.main_part2) {
				m_Oldclick.setImageResource(R.drawable.main_part_2_n);
			} else if (m_Oldclick.getId() == R.id.main_part3) {
				m_Oldclick.setImageResource(R.drawable.main_part_3_n);
			} else if (m_Oldclick.getId() == R.id.main_part4) {
				m_Oldclick.setImageResource(R.drawable.main_part_4_n);
			} else if (m_Oldclick.getId() == R.id.main_part5) {
				m_Oldclick.setImageResource(R.drawable.main_part_5_n);
			}
		}
		// Every view routed here is cast to ImageView, so only image views may be passed in.
		m_Oldclick = (ImageView) v;
		if (v.getId() == R.id.main_part1) {
			startSlip(v, m_MoveView[0]);
		} else if (v.getId() == R.id.main_part2) {
			startSlip(v, m_MoveView[1]);
		} else if (v.getId() == R.id.main_part3) {
			startSlip(v, m_MoveView[2]);
		} else if (v.getId() == R.id.main_part4) {
			startSlip(v, m_MoveView[3]);
		} else if (v.getId() == R.id.main_part5) {
			startSlip(v, m_MoveView[4]);
		}
	}

	/**
	 * Set from each findFragmentByTag lookup so a fragment restored under its page tag is reused
	 * instead of creating a new instance.
	 */
	Fragment taggedFragment;
	Fragment currentFragment;
	Fragment overseasFragment;
	Fragment buzzwordsFragment;
	Fragment trendingFragment;
	Fragment gossipFragment;
	Fragment weiboFragment;

	String currentPageTag = "";

	public void changePart(View v, FragmentManager fm) {
		FragmentTransaction ft = fm.beginTransaction();

		if (v.getId() == R.id.main_part1) {
			// Only the first part shows the ad area; each other part hides it.
			adContentView.setVisibility(View.VISIBLE);

			currentPageTag = "page1";
			taggedFragment = getSupportFragmentManager().findFragmentByTag(
					currentPageTag);
			if (taggedFragment != null)
				overseasFragment = taggedFragment;
			if (overseasFragment == null)
				overseasFragment = ListFragment_overseas.newInstance();
			// The shown fragment is removed before the new one is added, so part_content holds one
			// fragment at a time; a restored first part stays as it is.
			if (currentFragment != null && currentFragment != overseasFragment)
				ft.remove(currentFragment);
			currentFragment = overseasFragment;
			if (!currentFragment.isAdded())
				ft.add(R.id.part_content, currentFragment, currentPageTag);
			ft.commit();

		} else if (v.getId() == R.id.main_part2) {
			adContentView.setVisibility(View.GONE);

			currentPageTag = "page2";
			taggedFragment = getSupportFragmentManager().findFragmentByTag(
					currentPageTag);
			// The cast requires any fragment stored under page2 to be a ListFragment_buzzwords, or
			// it throws ClassCastException.
			if (taggedFragment != null)
				buzzwordsFragment = (ListFragment_buzzwords) taggedFragment;
			if (buzzwordsFragment == null)
				buzzwordsFragment = ListFragment_buzzwords.newInstance("chaoci",
						"buzzwords");
			// Parts two to five always remove the current fragment and add their own without
			// checking isAdded, unlike the first part.
			if (currentFragment != null)
				ft.remove(currentFragment);
			currentFragment = buzzwordsFragment;
			ft.add(R.id.part_content, currentFragment, currentPageTag);
			ft.commit();

		} else if (v.getId() == R.id.main_part3) {
			adContentView.setVisibility(View.GONE);

			currentPageTag = "page3";
			taggedFragment = getSupportFragmentManager().findFragmentByTag(
					currentPageTag);
			if (taggedFragment != null)
				trendingFragment = (ListFragment_trending) taggedFragment;
			if (trendingFragment == null)
				trendingFragment = ListFragment_trending.newInstance("redian", "trending");
			if (currentFragment != null)
				ft.remove(currentFragment);
			currentFragment = trendingFragment;
			ft.add(R.id.part_content, currentFragment, currentPageTag);
			ft.commit();

		} else if (v.getId() == R.id.main_part4) {
			adContentView.setVisibility(View.GONE);

			currentPageTag = "page4";
			taggedFragment = getSupportFragmentManager().findFragmentByTag(
					currentPageTag);
			if (taggedFragment != null)
				gossipFragment = (ListFragment_gossip) taggedFragment;
			if (gossipFragment == null)
				gossipFragment = ListFragment_gossip.newInstance("tanzhi", "gossip");
			if (currentFragment != null)
				ft.remove(currentFragment);
			currentFragment = gossipFragment;
			ft.add(R.id.part_content, currentFragment, currentPageTag);
			ft.commit();

		} else if (v.getId() == R.id.main_part5) {
			adContentView.setVisibility(View.GONE);

			currentPageTag = "page5";
			taggedFragment = getSupportFragmentManager().findFragmentByTag(
					currentPageTag);
			if (taggedFragment != null)
				weiboFragment = (WeiboFragment) taggedFragment;
			if (weiboFragment == null)
				weiboFragment = WeiboFragment.newInstance("1234567890", "weibo");
			if (currentFragment != null)
				ft.remove(currentFragment);
			currentFragment = weiboFragment;
			ft.add(R.id.part_content, currentFragment, currentPageTag);
			ft.commit();

		}
	}

	public void startSlip(final View v, final View targetIndicator) {
		// Slides the old indicator by the horizontal distance between the two indicators; with
		// lefts of 0 and 288 it moves 288 px right. In onCreate no layout has happened yet, so
		// both lefts are 0 and the first slide covers no distance.
		TranslateAnimation slide = new TranslateAnimation(
				0.0F, targetIndicator.getLeft() - m_OldMoveView.getLeft(), 0.0F, 0.0F);
		// Records the left edge of the indicator being slid to.
		number = targetIndicator.getLeft();
		slide.setDuration(400L);
		// Without fill the moved indicator snaps back when the animation ends, and updataCurView
		// then swaps which indicator is visible.
		slide.setFillAfter(false);
		slide.setFillBefore(false);
		slide
				.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						// The fragment change waits for the slide, so a new part appears only
						// after the 400 ms animation.
						updataCurView(targetIndicator);
						changePart(v, getSupportFragmentManager());
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}
				});
		m_OldMoveView.startAnimation(slide);
	}

	public void updataCurView(View targetIndicator) {
		// Hides the old indicator and shows the target, then makes the target the start point of
		// the next slide.
		m_OldMoveView.setVisibility(View.INVISIBLE);
		targetIndicator.setVisibility(View.VISIBLE);
		m_OldMoveView = (ImageView) targetIndicator;
	}

	Dialog dialog;

	ImageView dialogImageView;

	/**
	 * view上监听事件
	 */
	@Override
	public void things(View view) {
		// Only the two image ids open a dialog; taps on any other view are ignored.
		switch (view.getId()) {
		case R.id.wb_myimageview_img:
		case R.id.wb_retweeted__myimageview_img: {
			// 显示对应的大图
			View v = LayoutInflater.from(this).inflate(R.layout.image, null);
			dialogImageView = (ImageView) v.findViewById(R.id.imageview);
			dialogImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					// Tapping the enlarged picture closes the dialog; the check guards against a
					// dialog that is already closed.
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			});
			// Each tap makes a new dialog, and the field keeps only the latest one for the dismiss
			// listener.
			dialog = new Dialog(this, R.style.c_dialog);
			dialog.setContentView(v, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.show();
			// The image is loaded into the dialog after it is shown from the tapped view's tag:
			// the picture's address followed by a "b" mark, which is not part of the address.
			String tag = view.getTag().toString();
			// The tag must be non-null and at least one character long; otherwise
			// getTag().toString() or substring throws.
			ShareApplication.imageLoader.displayImage(tag.substring(0, tag.length() - 1),
					dialogImageView);
			break;
		}
		default:
			break;
		}
	}

	/************** 返回后右侧切换待机 开始 ***********/
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the open_enter and open_exit animations play as the
		// activity closes.
		overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
	}
	/************** 返回后右侧切换待机 结束 ***********/
}
