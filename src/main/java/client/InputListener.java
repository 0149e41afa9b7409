package client;

import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.InputStateProvider;

/** The newer remote's name for InputStateProvider. */
public interface InputListener extends InputStateProvider {
}
