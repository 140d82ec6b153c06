/*
 * Implements the Backend contract for one carrier by forwarding each operation to an ApiClient
 * built in the constructor, and keeps the last successful login's token and type in prefs. Most
 * operations first clear the network layer's cache on a background task and only then issue the
 * API call. Failures of login, current user, traffic, countries, purchases, purchase deletion and
 * credentials go through handleCommon. It uses retryIdCache, keyed by a request id, to choose
 * between a re-login after a 401, a delayed retry after a network error, or reporting the error; a
 * retry calls the same method again with the same id. Most results are posted to the main thread
 * through uiHandler, while purchase, logout and the generic request methods call their callbacks
 * directly or hand them straight to the client.
 */
package com.anchorfree.hydrasdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import com.anchorfree.hydrasdk.api.ApiCallback;
import com.anchorfree.hydrasdk.api.ApiClient;
import com.anchorfree.hydrasdk.api.ApiClientBuilder;
import com.anchorfree.hydrasdk.api.ApiCompletableCallback;
import com.anchorfree.hydrasdk.api.ApiRequest;
import com.anchorfree.hydrasdk.api.AuthMethod;
import com.anchorfree.hydrasdk.api.ClientInfo;
import com.anchorfree.hydrasdk.api.IDeviceIdStorage;
import com.anchorfree.hydrasdk.api.NetworkLayer;
import com.anchorfree.hydrasdk.api.caketube.ConnectionType;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.data.ServerCredentials;
import com.anchorfree.hydrasdk.api.response.Credentials;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.callbacks.CompletableCallback;
import com.anchorfree.hydrasdk.exceptions.ApiException;
import com.anchorfree.hydrasdk.exceptions.ApiHydraException;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.exceptions.NetworkRelatedException;
import com.anchorfree.hydrasdk.exceptions.RequestException;
import com.anchorfree.hydrasdk.multicarrier.Backend;
import com.anchorfree.hydrasdk.store.DBStoreHelper;
import com.anchorfree.hydrasdk.utils.AndroidUtils;
import com.anchorfree.hydrasdk.utils.Logger;
import com.anchorfree.hydrasdk.utils.Utils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

class CarrierBackend implements Backend {

	@NonNull
	final ClientInfo clientInfo;
	@NonNull
	final Telemetry telemetry;
	@NonNull
	static final Logger logger = HydraSdk.logger;
	/**
	 * Maps a request id to the number of retries handleCommon has already granted it. An entry is
	 * dropped when its request succeeds or its retries run out. The map is shared by every request
	 * kind, so ids from unrelated calls must differ or they would share one count.
	 */
	@NonNull
	final HashMap<String, Integer> retryIdCache = new HashMap<>();
	@NonNull
	final RemoteConfigProvider remoteConfigProvider;
	@NonNull
	final NetworkLayer networkLayer;

	@NonNull
	private DBStoreHelper prefs;

	@NonNull
	private ApiClient apiClient;
	@NonNull
	private Context context;
	@NonNull
	private final IDeviceIdStorage deviceIdStorage;


	/**
	 * Handler on the main looper; results and retry delays are scheduled through it, so work
	 * wrapped in post or postDelayed runs on the main thread.
	 */
	@NonNull
	Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Both stores are keyed by the carrier id, and the same instances are given to the ApiClient
	 * builder, so setAccessToken writes into the store the client was built with.
	 */
	private final CredentialsStorage credentialsRepository;
	private final AccessTokenRepository tokenRepository;

	public CarrierBackend(@NonNull Context context,
				   @NonNull DBStoreHelper prefs,
				   @NonNull ClientInfo clientInfo,
				   @NonNull HydraSDKConfig sdkConfig,
				   @NonNull Telemetry telemetry,
				   @NonNull NetworkLayer networkLayer,
				   @NonNull IDeviceIdStorage deviceIdStorage) {
		this.prefs = prefs;
		this.context = context.getApplicationContext();
		this.telemetry = telemetry;
		this.clientInfo = clientInfo;
		this.deviceIdStorage = deviceIdStorage;


		this.credentialsRepository = new CredentialsStorage(context, clientInfo.getCarrierId());
		this.tokenRepository = new AccessTokenRepository(context, clientInfo.getCarrierId());

		this.apiClient = new ApiClientBuilder()
				.credentialsRepository(credentialsRepository)
				.tokenRepository(tokenRepository)
				.clientInfo(clientInfo)
				.networkLayer(networkLayer)
				.debugLevel(HydraSdk.sLogLevel)
				.sdkVersion(sdkConfig.getSdkVersion())
				.appVersion(AndroidUtils.getAppVersion(context))
				.idfaEnabled(sdkConfig.isIdfaEnabled())
				.build();


		// The remote config provider shares this backend's ApiClient and starts loading its config
		// during construction, passing CONFIG_MAX_TTL.
		remoteConfigProvider = new RemoteConfigProvider(context, apiClient, clientInfo.getCarrierId());
		remoteConfigProvider.loadConfig(RemoteConfigProvider.CONFIG_MAX_TTL);
		this.networkLayer = networkLayer;
	}

	ApiClient getApiClient() {
		return apiClient;
	}

	@NonNull
	final Bundle configBundle(@NonNull ClientInfo clientInfo) {
		Bundle bundle = new Bundle();
		bundle.putString("hydra_carrier", clientInfo.getCarrierId());
		bundle.putString("hydra_base_url", clientInfo.getBaseUrl());
		return bundle;
	}

	/**
	 * Clears the network layer's cache on a Bolts background thread. Callers chain their API call
	 * with continueWith, which runs whether the reset succeeded or failed, so a failing reset does
	 * not block the request.
	 */
	private Task<Object> resetCache() {
		return Task.callInBackground(() -> {
			networkLayer.resetCache();
			return null;
		});
	}

	@Override
	public void login(@NonNull final AuthMethod authMethod, @NonNull final Callback<User> callback) {
		// Any previous session is ended first, and both outcomes of logout lead to the same new
		// login, so a failed server logout does not stop it. Each call gets a fresh id, login_
		// plus a random UUID, and therefore its own retry count.
		logout(new CompletableCallback() {
			@Override
			public void complete() {
				internalLogin("login_" + UUID.randomUUID().toString(), authMethod, callback);
			}

			@Override
			public void error(HydraException e) {
				internalLogin("login_" + UUID.randomUUID().toString(), authMethod, callback);
			}
		});
	}

	/**
	 * Retries reuse loginId, so the count in retryIdCache grows across attempts of the same login.
	 * On failure, handleCommon either calls this method again with the same arguments or lets the
	 * error be posted to the main thread.
	 */
	final void internalLogin(@NonNull String loginId, @NonNull final AuthMethod authMethod, @NonNull final Callback<User> callback) {
		resetCache()
				.continueWith(task -> {
					apiClient.login(authMethod, context, deviceIdStorage, new ApiCallback<User>() {
						@Override
						public void success(@NonNull ApiRequest request, @NonNull User data) {
							// The auth token and type are saved once the login succeeds, so that
							// handleCommon can log in again on a later 401 while a 401 on the login
							// itself is reported. commit() writes synchronously, so the values are
							// stored before the caller hears of the success.
							prefs.edit()
									.putString("hydra_login_token", authMethod.getAccessToken())
									.putString("hydra_login_type", authMethod.getType())
									.commit();
							// Drops the retry count once the login has succeeded, so finished
							// requests leave no entry behind.
							retryIdCache.remove(loginId);
							uiHandler.post(() -> callback.success(data));
						}

						@Override
						public void failure(@NonNull ApiException apiException) {
							handleCommon(loginId, Utils.exceptionFromApi(apiException), new CompletableCallback() {
								@Override
								public void complete() {
									internalLogin(loginId, authMethod, callback);
								}

								@Override
								public void error(@NonNull HydraException error) {
									uiHandler.post(() -> callback.failure(error));
								}
							});
						}
					});
					return null;
				});
	}


	@Override
	public void logout(@NonNull final CompletableCallback callback) {
		logger.debug("Called logout for carrier " + clientInfo.getCarrierId());
		// The server logout is only attempted when the client holds an access token. In all three
		// branches hydra_login_token and hydra_login_type are removed before the callback runs, so
		// handleCommon cannot re-login with them afterwards.
		if (!TextUtils.isEmpty(getAccessToken())) {
			apiClient.logout(new ApiCompletableCallback() {
				@Override
				public void complete() {
					logger.debug("Complete logout for carrier " + clientInfo.getCarrierId());
					prefs.edit()
							.remove("hydra_login_token")
							.remove("hydra_login_type")
							.apply();
					callback.complete();
				}

				@Override
				public void error(ApiException exception) {
					logger.debug("Complete logout error for carrier " + clientInfo.getCarrierId());
					prefs.edit()
							.remove("hydra_login_token")
							.remove("hydra_login_type")
							.apply();
					// The stored login keys are cleared even on error. login treats this error the
					// same as a completed logout.
					callback.error(Utils.exceptionFromApi(exception));
				}
			});
		} else {
			prefs.edit()
					.remove("hydra_login_token")
					.remove("hydra_login_type")
					.apply();
			callback.complete();
		}
	}

	@Override
	public void currentUser(@NonNull final Callback<User> callback) {
		internalCurrentUser("currentUser_" + UUID.randomUUID().toString(), callback);
	}

	/**
	 * Follows the same pattern as internalLogin: each retry calls back into this method with the
	 * same currentUserId, and success or the final failure is posted to the main thread.
	 */
	final void internalCurrentUser(@NonNull String currentUserId, @NonNull final Callback<User> callback) {
		resetCache()
				.continueWith(task -> {
					apiClient.current(new ApiCallback<User>() {
						@Override
						public void success(@NonNull ApiRequest request, @NonNull User data) {
							retryIdCache.remove(currentUserId);
							uiHandler.post(() -> callback.success(data));
						}

						@Override
						public void failure(@NonNull ApiException apiException) {
							handleCommon(currentUserId, Utils.exceptionFromApi(apiException), new CompletableCallback() {
								@Override
								public void complete() {
									internalCurrentUser(currentUserId, callback);
								}

								@Override
								public void error(@NonNull HydraException error) {
									uiHandler.post(() -> callback.failure(error));
								}
							});
						}
					});
					return null;
				});
	}

	@Override
	public void remainingTraffic(@NonNull final Callback<RemainingTraffic> callback) {
		internalRemainingTraffic("remainingTraffic_" + UUID.randomUUID().toString(), callback);
	}

	/**
	 * Retries keep rTrafficId, so all attempts share one count; the final error is posted to the
	 * main thread.
	 */
	final void internalRemainingTraffic(@NonNull String rTrafficId, @NonNull final Callback<RemainingTraffic> callback) {
		resetCache()
				.continueWith(task -> {
					apiClient.remainingTraffic(new ApiCallback<RemainingTraffic>() {
						@Override
						public void success(@NonNull ApiRequest request, @NonNull RemainingTraffic data) {
							retryIdCache.remove(rTrafficId);
							uiHandler.post(() -> callback.success(data));

						}

						@Override
						public void failure(@NonNull ApiException apiException) {
							handleCommon(rTrafficId, Utils.exceptionFromApi(apiException), new CompletableCallback() {
								@Override
								public void complete() {
									internalRemainingTraffic(rTrafficId, callback);
								}

								@Override
								public void error(@NonNull HydraException error) {
									uiHandler.post(() -> callback.failure(error));

								}
							});
						}
					});

					return null;
				});
	}

	@Override
	public void countries(ConnectionType connectionType, @NonNull final Callback<List<Country>> callback) {
		internalCountries("countries_" + UUID.randomUUID().toString(), connectionType, callback);
	}

	/**
	 * Retries keep countriesId and the connection type. The failure finally posted to the caller
	 * is rebuilt from the API exception of the latest attempt, not from the error given to
	 * error().
	 */
	final void internalCountries(@NonNull String countriesId, ConnectionType connectionType, @NonNull final Callback<List<Country>> callback) {
		resetCache()
				.continueWith(task -> {
					apiClient.countries(connectionType, new ApiCallback<List<Country>>() {
						@Override
						public void success(@NonNull ApiRequest request, @NonNull List<Country> data) {

							retryIdCache.remove(countriesId);
							// A null or empty list is not passed on as a success. It becomes a
							// RequestException with HTTP 200 and SERVER_UNAVAILABLE and goes
							// through failure, so it takes the same retry-or-report path as a
							// server error.
							if (data != null && data.size() > 0) {
								uiHandler.post(() -> callback.success(data));
							} else {
								failure(new RequestException(request, HttpURLConnection.HTTP_OK, "SERVER_UNAVAILABLE", "SERVER_UNAVAILABLE"));
							}
						}

						@Override
						public void failure(@NonNull ApiException apiException) {
							handleCommon(countriesId, Utils.exceptionFromApi(apiException), new CompletableCallback() {
								@Override
								public void complete() {
									internalCountries(countriesId, connectionType, callback);
								}

								@Override
								public void error(@NonNull HydraException error) {
									uiHandler.post(() -> callback.failure(Utils.exceptionFromApi(apiException)));
								}
							});
						}
					});
					return null;
				});

	}

	@Override
	public void purchase(@NonNull String purchaseId, @NonNull final CompletableCallback callback) {
		logger.debug("Purchase: " + purchaseId);
		resetCache()
				.continueWith(task -> {
					apiClient.purchase(purchaseId, new ApiCallback<String>() {
						@Override
						public void success(@NonNull ApiRequest request, @NonNull String response) {
							retryIdCache.remove(purchaseId);
							logger.debug("Purchase result for " + purchaseId + ":" + response);
							callback.complete();
						}

						@Override
						public void failure(@NonNull ApiException apiException) {
							handleCommon(purchaseId, Utils.exceptionFromApi(apiException), new CompletableCallback() {
								@Override
								public void complete() {
									purchase(purchaseId, callback);
								}

								@Override
								public void error(@NonNull HydraException error) {
									callback.error(error);

								}
							});
						}
					});
					return null;
				});
	}

	@Override
	public void purchase(@NonNull String purchaseId, @NonNull String purchaseType, @NonNull final CompletableCallback callback) {
		logger.debug("Purchase: %s type: %s", purchaseId, purchaseType);
		resetCache()
				.continueWith(task -> {
					apiClient.purchase(purchaseId, purchaseType, new ApiCallback<String>() {
						@Override
						public void success(@NonNull ApiRequest request, @NonNull String response) {
							retryIdCache.remove(purchaseId);
							logger.debug("Purchase result for " + purchaseId + ":" + response);
							callback.complete();

						}

						@Override
						public void failure(@NonNull ApiException apiException) {
							handleCommon(purchaseId, Utils.exceptionFromApi(apiException), new CompletableCallback() {
								@Override
								public void complete() {
									purchase(purchaseId, purchaseType, callback);
								}

								@Override
								public void error(@NonNull HydraException error) {
									callback.error(error);

								}
							});
						}
					});
					return null;
				});
	}

	@Override
	public void deletePurchase(int purchaseId, @NonNull final CompletableCallback callback) {
		resetCache()
				.continueWith(task -> {
					apiClient.deletePurchase(String.valueOf(purchaseId), new ApiCallback<String>() {
						@Override
						public void success(@NonNull ApiRequest request, @NonNull String data) {
							retryIdCache.remove(String.valueOf(purchaseId));
							logger.debug("Delete purchase result for " + purchaseId + ":" + data);
							callback.complete();

						}

						@Override
						public void failure(@NonNull ApiException apiException) {
							handleCommon(String.valueOf(purchaseId), Utils.exceptionFromApi(apiException), new CompletableCallback() {
								@Override
								public void complete() {
									deletePurchase(purchaseId, callback);
								}

								@Override
								public void error(@NonNull HydraException error) {
									callback.error(error);

								}
							});
						}
					});
					return null;
				});
	}

	@Override
	@NonNull
	public String getAccessToken() {
		// Reads the token from the client; logout relies on an empty value to skip the server
		// call.
		return apiClient.getAccessToken();
	}

	public void setAccessToken(@NonNull String accessToken) {
		this.tokenRepository.store(accessToken);
	}

	@Override
	public <T> void getRequest(@NonNull String endpoint, @NonNull Map<String, String> queryParameters, @NonNull final Class<T> responseType, @NonNull final ApiCallback<T> callback) {
		resetCache()
				.continueWith(task -> {
					apiClient.getRequest(endpoint, queryParameters, responseType, callback);
					return null;
				});

	}


	@Override
	public <T> void postRequest(@NonNull String endpoint, @NonNull Map<String, String> queryParameters, @NonNull final Class<T> responseType, @NonNull final ApiCallback<T> callback) {
		resetCache()
				.continueWith(task -> {
					apiClient.postRequest(endpoint, queryParameters, responseType, callback);
					return null;
				});
	}

	@Override
	public void deleteRequest(@NonNull String endpoint, @NonNull Map<String, String> queryParameters, @NonNull final ApiCompletableCallback callback) {
		resetCache()
				.continueWith(task -> {
					apiClient.deleteRequest(endpoint, queryParameters, callback);
					return null;
				});
	}

	@Override
	public void postRequest(@NonNull String endpoint, @NonNull Map<String, String> queryParameters, @NonNull final ApiCompletableCallback callback) {
		resetCache()
				.continueWith(task -> {
					apiClient.postRequest(endpoint, queryParameters, callback);
					return null;
				});
	}

	@Override
	@NonNull
	public ServerCredentials getServerCredentials() {
		Credentials credentials = apiClient.credentials();
		// When no credentials are stored, an empty server list and empty protocol, username and
		// password are returned instead of null, which keeps the NonNull contract.
		if (credentials == null) {
			return new ServerCredentials(new LinkedList<>(), "", "", "");
		}

		return new ServerCredentials(credentials.getServers(), credentials.getProtocol(), credentials.getUsername(), credentials.getPassword());
	}

	@Override
	public boolean isLoggedIn() {
		return apiClient.isLoggedIn();
	}

	@Override
	@Nullable
	public Credentials credentials() {
		return this.apiClient.credentials();
	}

	// Retries a failed request: re-login with the stored auth on 401, delayed retry on network errors.
	final void handleCommon(@NonNull String requestId, @NonNull HydraException hydraException, @NonNull final CompletableCallback callback) {
		// A missing entry means no retry has happened yet. Retries are granted while the stored
		// count is at most MAX_RETRY_REQUEST, so counts 0 through MAX_RETRY_REQUEST allow
		// MAX_RETRY_REQUEST plus one retries before the entry is removed and the error is
		// reported.
		Integer retryCount = retryIdCache.get(requestId);
		retryCount = retryCount == null ? 0 : retryCount;
		if (retryCount <= HydraSdk.MAX_RETRY_REQUEST) {
			retryIdCache.put(requestId, retryCount + 1);
			// When neither branch returns, control falls through to the final post and the error
			// is reported, with the incremented count left in the cache. This covers a 401 with no
			// stored auth type and any error that is neither unauthorized nor network related.
			if (isUnauthorized(hydraException)) {
				// Token and type are read before login runs, because login first calls logout,
				// which removes both keys.
				String lastToken = prefs.getString("hydra_login_token", "");
				String lastAuthType = prefs.getString("hydra_login_type", "");
				if (!TextUtils.isEmpty(lastAuthType)) {
					// The re-login runs under its own login id and retry count. On its success,
					// complete() makes the caller rerun the original request under the original
					// id.
					login(AuthMethod.custom(lastToken, lastAuthType), new Callback<User>() {
						@Override
						public void success(@NonNull User data) {
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.complete();
								}
							});

						}

						@Override
						public void failure(@NonNull final HydraException error) {
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.error(error);

								}
							});
						}
					});
					return;
				}
			} else if (hydraException instanceof NetworkRelatedException) {
				// The delay grows linearly with the count: the first retry waits 2 seconds, the
				// second 4, the third 6.
				logger.debug("Retry with tag %s with delay %d seconds", requestId, (retryCount + 1) * 2);
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						callback.complete();
					}
				}, TimeUnit.SECONDS.toMillis((retryCount + 1) * 2));
				return;
			}
		} else {
			// Retries are exhausted, so the entry is removed and control falls through to report
			// the error below.
			retryIdCache.remove(requestId);
		}

		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.error(hydraException);

			}
		});
	}

	private boolean isUnauthorized(final HydraException hydraException) {
		// Only an API error with HTTP 401 counts, and a 401 whose content is USER_SUSPENDED is
		// excluded. A suspended user therefore gets the error instead of a re-login attempt.
		if (hydraException instanceof ApiHydraException) {
			ApiHydraException apiHydraException = (ApiHydraException) hydraException;
			if (!"USER_SUSPENDED".equals(apiHydraException.getContent())
					&& apiHydraException.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				return true;
			}
		}
		return false;
	}


	/**
	 * All credentials requests share the fixed retry key "credentials", so concurrent calls for
	 * different countries add to one count. The country is passed to the credentials storage
	 * through willLoadFor before each request, including retries, since retries go back through
	 * this method.
	 */
	public void credentials(@NonNull String countryCode, @NonNull ConnectionType connectionType, @NonNull final Callback<Credentials> callback) {
		resetCache()
				.continueWith(task -> {
					credentialsRepository.willLoadFor(countryCode);
					apiClient.provide(countryCode, connectionType, new ApiCallback<Credentials>() {
						@Override
						public void success(@NonNull ApiRequest request, @NonNull final Credentials data) {
							retryIdCache.remove("credentials");
							uiHandler.post(() -> callback.success(data));

						}

						@Override
						public void failure(@NonNull ApiException apiException) {
							handleCommon("credentials",
									Utils.exceptionFromApi(apiException),
									new CompletableCallback() {
										@Override
										public void complete() {
											credentials(countryCode, connectionType, callback);
										}

										@Override
										public void error(@NonNull HydraException error) {
											// The final failure is posted to the main thread and
											// built from the API exception of this attempt, not
											// from the error handed to error().
											uiHandler.post(new Runnable() {
												@Override
												public void run() {
													callback.failure(Utils.exceptionFromApi(apiException));

												}
											});

										}
									});
						}
					});
					return null;
				});
	}
}
