/*
 * Builds the content shown for a tab: a RelativeLayout holding a title bar with a back button and
 * a title, a WebView below it, and a centred circular progress indicator. All of these views are
 * kept in static fields, so every TabFactory made with the same context returns one shared
 * container, and it is rebuilt only when the context changes. The WebView's client drives the
 * rest: it loads every link in place, shows and hides the progress indicator around each page
 * load, and, once a page finishes, picks the title-bar mode and clears the history by matching the
 * page URL against the fixed addresses.
 */
package com.sohu.stockmatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Tab标签栏内容工厂类（主要为WebView的操作）
 *
 */
public class TabFactory implements TabHost.TabContentFactory {
    // 标题栏容器
	static final int titlePanel_id = 257;
	
	// 返回按钮
	static final int backBtn_id = 258;
	
	// Tab标题
	static final int title_id = 259;

	// 网页容器
	static final int container_id = 260;
	
	// 圆形进度条ID
	static final int circleProgress_id = 261;
	
	// 网页容器
	static final int webview_id = 256;
     
    // 标题栏容器
	private static RelativeLayout titlePanel;
	
	// 返回按钮
	private static Button backBtn;
	
	// Tab标题
	private static TextView title;

	// 网页控件
	private static WebView webView;

	// 圆形进度条
	private static CircleProgressBar circleProgress;
	
	// 网页容器
	private static RelativeLayout container;
	
	
	/**
     * 工作室标签首页
     */
    private static final String studioUrl = "http://contest.example/cgds/phone/index.jsp";
    /**
     * 排行榜首页
     */
    private static final String rankUrl = "http://contest.example/cgds/phone/top10.jsp";
    /**
     * 行情首页
     */
    private static final String quoteUrl = "http://quotes.example/t/index.html";
    /**
     * 更多首页
     */
    private static final String moreUrl = "http://contest.example/cgds/phone/logout.jsp";
	
    /**
     * These addresses are compared with the finished page's URL in onPageFinished to choose the
     * title-bar mode. passport is matched with contains, so any URL that includes it counts as a
     * login page.
     */
    private static String passport = "https://login.example/";
	private static String join = "http://contest.example/cgds/phone/join.jsp";
	private static String chigu = "http://contest.example/cgds/phone/my_chigu.jsp";
	private static String top10mobile = "http://contest.example/cgds/phone/top10mobile.jsp";
	private static String top10stock = "http://contest.example/cgds/phone/top10stock.jsp";
	
	
	/**
	 * 上下文参数
	 */
	private Context con;
	
	/**
	 * con is used to build the views, and it is also compared with the stored views' contexts to
	 * decide whether they can be reused.
	 */
	public TabFactory(Context context) {
		this.con = context;
	}
	
	//根据分辨率从dp转成为px
	public static int dip2px(Context context, float dpValue) {
		// This is the same rounding as in MainActivity; for example, 45 dp at density 2 becomes 90
		// px for the title bar height.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	//根据分辨率从px转成为dp
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View createTabContent(String name) {
		// The first call builds the container, and later calls from any TabFactory with the same
		// context return that same object. A different context, such as a new activity instance,
		// causes the views to be rebuilt.
		if (container == null || container.getContext() != con) {
			// 每一个Tab标签页的容器
			container =  new RelativeLayout(con);
			// These are fixed ids; MainActivity looks up the title bar and the WebView by 257 and
			// 256.
			container.setId(container_id);
			
			// 标题栏容器
			titlePanel = new RelativeLayout(con);
			titlePanel.setId(titlePanel_id);
			titlePanel.setBackgroundResource(R.drawable.title_bar);
			
			// 布局参数
			RelativeLayout.LayoutParams lpHeader = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(con, 45));
			lpHeader.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lpHeader.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// 标题栏容器添加到标签页上
			container.addView(titlePanel, lpHeader);
			
			//返回按钮
			backBtn = new Button(con);
			backBtn.setText("返回");
			backBtn.setId(backBtn_id);
			backBtn.setBackgroundResource(R.drawable.title_btn_back);
			backBtn.setTextColor(Color.WHITE);
			backBtn.setTextSize(14);
			
			// 返回按钮点击事件
			View.OnClickListener onBackBtnClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			};
			backBtn.setOnClickListener(onBackBtnClick);
			
			// 布局参数
			RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(dip2px(con,70), LayoutParams.WRAP_CONTENT);
			lpBack.addRule(RelativeLayout.CENTER_VERTICAL , RelativeLayout.TRUE);
			// 添加到标题栏上
			titlePanel.addView(backBtn, lpBack);
			
			// Tab标题
			title = new TextView(con);
			title.setId(title_id);
			title.setText("寻牛汇炒股大赛");
			title.setTextColor(Color.WHITE);
			title.setTextSize(20);
			//标题栏布局
			RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			//标题与按钮基线对齐
			lpTitle.addRule(RelativeLayout.ALIGN_BASELINE, backBtn.getId());
			// The title is centred in the bar and kept on the back button's baseline, so their
			// text lines up.
			lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			//添加到标题栏上
			titlePanel.addView(title, lpTitle);
			
			
			//网页显示控件
			if (webView == null || webView.getContext() != con) {
				webView = new WebView(con);
				webView.setId(webview_id);
				webView.getSettings().setJavaScriptEnabled(true); //js enable
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Loading every link in the same view and returning true keeps navigation
						// inside this WebView.
						view.loadUrl(url);
						return true;
					}
					
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						Log.d("onPageStarted: ", url);
						//显示圆形进度条
						circleProgress.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onPageFinished(WebView view, String url) {
						Log.d("onPageFinished: ", url);
						//关闭圆形进度条
						circleProgress.setVisibility(View.GONE);
						//各首页及登录页
						if (url.contains(studioUrl) || url.equals(rankUrl)
								|| url.equals(quoteUrl) || url.equals(moreUrl)
								|| url.equals(chigu) || url.contains(passport)) {
							// Start pages and the login page clear the history, so Back cannot go
							// before them, and they hide the title bar. For example, a URL equal
							// to chigu lands here. studioUrl is matched with contains, so that
							// address with added text still counts.
							view.clearHistory();
							hideHeader();//不显示标题头
						} else if (url.equals(join) || url.equals(top10mobile) || url.equals(top10stock)) {
							// The join and top-10 pages show the title bar without a back button
							// and also clear the history.
							view.clearHistory();
							showHeader();//显示标题头
							backBtn.setVisibility(View.GONE);//隐藏返回按钮
						} else {
							// Any other page shows the title bar with its back button, because
							// showHeader makes the button visible again.
							showHeader(); //显示标题头
						}
					}
				});
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int progress) {
						// The check is needed because the progress indicator is created only after
						// the WebView and its clients are set up.
						if (circleProgress != null) {
							circleProgress.setProgress(progress);
						}
					}
				});
			}
			
			
			//网页显示容器布局
			RelativeLayout.LayoutParams lpWebview = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lpWebview.addRule(RelativeLayout.BELOW, titlePanel.getId());
			lpWebview.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
			//网页显示控件放入容器
			container.addView(webView, lpWebview);
			
			
			//圆形进度条
			circleProgress = new CircleProgressBar(con, null);
			circleProgress.setId(circleProgress_id);
			RelativeLayout.LayoutParams lpProgress = new RelativeLayout.LayoutParams(dip2px(con, 60), dip2px(con, 60));
			lpProgress.addRule(RelativeLayout.CENTER_IN_PARENT);
			circleProgress.setVisibility(View.GONE);
			//WebView容器添加圆形进度条
			container.addView(circleProgress, lpProgress);
			
			// A new container starts without a title bar; onPageFinished decides whether to show
			// it for each page.
			hideHeader();//不显示标题栏
		}
		return container;
	}
	
	/**
	 * 返回按钮事件
	 */
	public void btn_back(View v) {
		// This checks for null, unlike the title bar's click listener, because it can be called
		// before createTabContent has built the WebView.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		}
	}
	
	/**
	 * 设置Tab标题
	 */
	public void setTitle(String text) {
		if (title != null) {
			title.setText(text);
		}
	}
	
	/**
	 * 显示标题栏
	 */
	public void showHeader() {
		// The back button is made visible on every call to undo the join and top-10 branch, which
		// hides it.
		backBtn.setVisibility(View.VISIBLE);
		titlePanel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏标题栏
	 */
	public void hideHeader() {
		// GONE removes the bar's space from the layout, and the back button's visibility is left
		// for the next showHeader to reset.
		titlePanel.setVisibility(View.GONE);
	}
}
