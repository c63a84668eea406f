package de.beltarix.vimcar.o2login;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.vimcar.spots.R;

import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.model.utils.StringUtils;
import de.beltarix.vimcar.o2login.connector.O2Connector;
import de.beltarix.vimcar.o2login.connector.model.O2Oauth;
import de.beltarix.vimcar.o2login.connector.model.O2OauthResponse;
import de.beltarix.vimcar.serverconnector.OkResult;
import de.beltarix.vimcar.util.ErrorHandler;
import de.beltarix.vimcar.util.FindViewUtil;
import de.beltarix.vimcar.util.Toasts;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * This Activity simply loads the O2 authentication site in a WebView
 * and waits for the redirect to our own callback. From the callback we can then read the relevant
 * data in order to create the token.
 */
public class O2LoginActivity extends ServerAccessingActivity {

	protected WebView webView;
	protected ProgressBar progressBar;
	protected O2Connector o2Connector;

	private CompositeSubscription compositeSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already set while the base class's
		// onCreate runs.
		validateToken = false;
		super.onCreate(savedInstanceState);

		o2Connector = DI.from(this).o2Connector();
		compositeSubscription = new CompositeSubscription();

		getSupportActionBar().hide();
		setContentView(R.layout.fragment_webview);

		webView = (WebView) FindViewUtil.findById(this, R.id.webView);
		progressBar = (ProgressBar) FindViewUtil.findById(this, R.id.progressBar);

		CookieManager.getInstance().removeAllCookie();   // make sure that we got a fresh login

		webView.setWebViewClient(new O2WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(System.getProperty("server.signin.authenticate", "https://account.carlog.example/-/v3/dataprovider/zubie/authenticate"));
	}

	@Override
	protected void refresh() {
		// Do nothing here as this Activity is only temporarily visible
	}

	@Override
	protected void onDestroy() {
		// An in-flight OAuth exchange keeps running while paused and is only cancelled when the
		// screen is destroyed.
		compositeSubscription.unsubscribe();
		super.onDestroy();
	}

	/**
	 * Custom WebViewClient which displays the progress bar and reads the callback URL's code and state
	 * in order to obtain the token.
	 */
	private class O2WebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Load errors are only logged and toasted; the page is not reloaded.
			super.onReceivedError(view, errorCode, description, failingUrl);
			WebViewException exception = new WebViewException(errorCode, description, failingUrl);
			Timber.e(exception, exception.getMessage());
			Toasts.showShort(O2LoginActivity.this, exception.getMessage());
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			Timber.v("shouldOverrideUrlLoading: %s", url);
			// Only the callback URL is intercepted. Returning true keeps the WebView from loading
			// it, and false lets every other page load normally.
			if (url.startsWith(System.getProperty("server.signin.callback", "https://account.carlog.example/-/v3/dataprovider/zubie/callback"))) {
				Uri uri = Uri.parse(url);
				// Absent query parameters come back as null and are passed to oauth unchanged.
				final String code = uri.getQueryParameter("code");
				final String state = uri.getQueryParameter("state");

				// Hide since we began processing the callback from now on
				webView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);

				// The network and storage work runs on the io scheduler. Results come back on the
				// main thread for routing.
				Subscription subscription = o2Connector.oauth(code, state)
						.flatMap(new Func1<O2OauthResponse, Observable<O2Oauth>>() {
							@Override
							public Observable<O2Oauth> call(final O2OauthResponse o2OauthResponse) {
								final O2Oauth o2Oauth = o2OauthResponse.getPayload();
								String authToken = o2Oauth.getAuthToken();
								// With an empty token nothing is stored and local storage is not
								// initialised, but the payload is still emitted and routed.
								if (!StringUtils.isEmpty(authToken)) {
									serverConnector.getState().setToken(authToken);
									// The token goes into the connector state and also into an
									// auth_tkt cookie for the account domain.
									serverConnector.setCookie("account.carlog.example",
										System.getProperty("server.signin.web", "https://account.carlog.example/-/v3"), "auth_tkt", authToken);
									return downloadManager.initLocalStorage()   // sync local storage before continuing
										.map(new Func1<OkResult, O2Oauth>() {
											@Override
											public O2Oauth call(final OkResult okResult) {
												// The storage result is discarded, and the chain
												// continues with the OAuth payload.
												return o2Oauth;
											}
										});
								} else {
									return Observable.just(o2Oauth);
								}
							}
						})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<O2Oauth>() {

							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								Timber.e(e, "Failed to load url: " + url);
								ErrorHandler.handle(O2LoginActivity.this, toastHandler, e);
								// recreate runs onCreate again, which clears cookies and reloads
								// the authentication page.
								recreate();  // we redo the login again...
							}

							@Override
							public void onNext(O2Oauth o2Oauth) {
								if (userOnboarded()) {
									route.toTripOverview(O2LoginActivity.this);
								} else {
									route.toDongleIdConfiguration(O2LoginActivity.this,
										o2Oauth.getForeignId(), o2Oauth.getAuthToken());
								}
								// Finishing keeps back navigation from returning to the login web
								// page.
								finish();
							}
						});
				compositeSubscription.add(subscription);
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			CookieSyncManager.getInstance().sync(); // make sure that all cookies are persisted
		}
	}
}
