package it.ixdevex.metricskit;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.secure_player.metrics_core.export.AgentConfiguration;
import it.ixdevex.secure_player.metrics_core.export.ConfigTrap;
import it.ixdevex.secure_player.metrics_core.export.Configuration;
import it.ixdevex.secure_player.metrics_core.export.Enums;
import it.ixdevex.secure_player.metrics_core.export.MetricsKit;
import it.ixdevex.secure_player.metrics_core.export.UserInfoTrap;
import it.ixdevex.tiphone.ngn.NativeService;
import it.ixdevex.tiphone.status.ApplicationConfiguration;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.SafeTimer;

/**
 * The app's metrics: one MetricsKit configured from the remote config (METRICS_ENABLED,
 * METRICS_CONFIG_URL, METRICS_CONFIG_JSON), the telemetry thread, and the trap levels and timers
 * of the current configuration. With metrics disabled getMetricsKit() stays null and no trap is
 * sent.
 */
public class Metrics implements MetricsKit.ConfigurationListener {

	private static final String TAG = Metrics.class.getCanonicalName();

	/**
	 * Sent (local broadcast) with every application state userInfo trap ("applicationStart",
	 * "applicationRestart", "applicationClose", ...); the state is in the extra "state".
	 */
	public static final String APPLICATION_STATE_CHANGE_ACTION = TAG + ".APPLICATION_STATE_CHANGE_ACTION";
	public static final String APPLICATION_STATE_EXTRA = "state";

	private static final int BUFFER_SIZE = 100;

	private static Metrics instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MetricsKit metricsKit;
	private ThreadTelemetria threadTelemetria;
	private SafeTimer expirationTimer;

	public static synchronized Metrics getInstance() {
		if (instance == null) {
			instance = new Metrics();
		}
		return instance;
	}

	/**
	 * Flushes the queue, saves the message number, stops the telemetry thread and the
	 * configuration expiry timer.
	 */
	public static synchronized void releaseInstance() {
		if (instance != null) {
			instance.release();
			instance = null;
		}
	}

	public synchronized void init() {
		if (metricsKit != null || !ApplicationConfiguration.Preferences.isMetricsEnabled()) {
			return;
		}
		NgnLogger.logInfo(TAG, "init()");
		metricsKit = new MetricsKit();
		metricsKit.init(a_2.d(), BUFFER_SIZE, this);
		threadTelemetria = new ThreadTelemetria(null);
		threadTelemetria.start();
		loadConfiguration();
	}

	/**
	 * Sets the line the packets belong to and reloads the configuration (the download URL carries
	 * the cli).
	 */
	public synchronized void refreshConfiguration(String cli) {
		if (metricsKit == null) {
			return;
		}
		NgnLogger.logInfo(TAG, "refreshConfiguration(" + cli + ")");
		metricsKit.setIdentityInfo(cli, null);
		loadConfiguration();
	}

	/**
	 * MetricsKit starts its send timer with a Handler of the calling thread, so the configuration
	 * is always set on the main thread (callers include timer threads).
	 */
	private void loadConfiguration() {
		final MetricsKit kit = metricsKit;
		final String configUrl = ApplicationConfiguration.Preferences.metricsConfigUrl();
		final String configJson = ApplicationConfiguration.Preferences.metricsConfigFileJson();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				kit.setMetricsConfig(configUrl, configJson);
			}
		});
	}

	/**
	 * An expiring configuration is reloaded when it expires (NativeService.ExpirationTimerTask).
	 * "0" (never) and dates already past schedule nothing.
	 */
	@Override
	public synchronized void onConfigurationChanged(Configuration configuration) {
		if (expirationTimer != null) {
			expirationTimer.cancel();
			expirationTimer = null;
		}
		if (metricsKit == null || configuration == null || configuration.AgentConfig == null || configuration.AgentConfig.expire == null) {
			return;
		}
		long timeToExpire = metricsKit.getConfigTimeToExpire(configuration.AgentConfig);
		if (timeToExpire > 1L) {
			NgnLogger.logDebug(TAG, "Configuration expires in " + timeToExpire + " ms");
			expirationTimer = new SafeTimer();
			expirationTimer.schedule(new NativeService.ExpirationTimerTask(), timeToExpire);
		}
	}

	private synchronized void release() {
		if (expirationTimer != null) {
			expirationTimer.cancel();
			expirationTimer = null;
		}
		if (threadTelemetria != null) {
			Handler handler = threadTelemetria.getMyHandler();
			if (handler != null) {
				handler.getLooper().quit();
			}
			threadTelemetria = null;
		}
		if (metricsKit != null) {
			metricsKit.close();
			metricsKit = null;
		}
	}

	public MetricsKit getMetricsKit() {
		return metricsKit;
	}

	public ThreadTelemetria getThreadTelemetria() {
		return threadTelemetria;
	}

	/**
	 * The AgentConfig in use, or null before init or with metrics disabled.
	 */
	public AgentConfiguration getConfigurationData() {
		MetricsKit kit = metricsKit;
		if (kit != null && kit.getConfiguration() != null) {
			return kit.getConfiguration().AgentConfig;
		}
		return null;
	}

	private ConfigTrap getConfigTrap(String type) {
		AgentConfiguration agentConfig = getConfigurationData();
		if (agentConfig != null && agentConfig.Trap != null) {
			for (ConfigTrap configTrap : agentConfig.Trap) {
				if (configTrap.type != null && configTrap.type.equalsIgnoreCase(type)) {
					return configTrap;
				}
			}
		}
		return null;
	}

	/**
	 * The level configured for the trap type, so its traps pass MetricsKit's level filter; INFO for
	 * a type without a (valid) level.
	 */
	public Enums.LevelEnum getTrapLevel(String type) {
		ConfigTrap configTrap = getConfigTrap(type);
		if (configTrap != null && configTrap.level != null) {
			try {
				return Enums.LevelEnum.valueOf(configTrap.level);
			} catch (IllegalArgumentException e) {
				NgnLogger.logWarning(TAG, "Invalid level " + configTrap.level + " for trap " + type);
			}
		}
		return Enums.LevelEnum.INFO;
	}

	/**
	 * Period in ms of a periodic trap ("qos", "wifiCurrentInfo"): the AgentConfig timer named by
	 * its "timer" ("fast", "medium", "slow"); 0, i.e. not periodic, when none is configured.
	 */
	public long getTrapTimer(String type) {
		ConfigTrap configTrap = getConfigTrap(type);
		AgentConfiguration agentConfig = getConfigurationData();
		if (configTrap == null || configTrap.timer == null || agentConfig == null) {
			return 0L;
		}
		if ("fast".equalsIgnoreCase(configTrap.timer)) {
			return agentConfig.timerFast;
		} else if ("medium".equalsIgnoreCase(configTrap.timer)) {
			return agentConfig.timerMedium;
		} else if ("slow".equalsIgnoreCase(configTrap.timer)) {
			return agentConfig.timerSlow;
		}
		return 0L;
	}

	/**
	 * numberType of the CallInfo element of the call report: "fixed", "mobile" or "other".
	 */
	public static String getCallInfoNumberType(String number) {
		return MetricsKitUtils.getPhoneNumberType(number).toString();
	}

	/**
	 * Sends a userInfo trap for a screen or application state (the config enables each state by
	 * its Subtype). Application states are also broadcast as APPLICATION_STATE_CHANGE_ACTION.
	 */
	public static void sendUserInfoTrap(String state, String tag) {
		NgnLogger.logDebug(tag, "userInfo: " + state);
		LogMetricsKit.loggedTrap(new UserInfoTrap(getInstance().getTrapLevel("userInfo"), state));
		if (state != null && state.startsWith("application")) {
			Intent intent = new Intent(APPLICATION_STATE_CHANGE_ACTION);
			intent.putExtra(APPLICATION_STATE_EXTRA, state);
			LocalBroadcastManager.getInstance(a_2.d()).sendBroadcast(intent);
		}
	}
}
