package renlevia.wifi.sony.remote.androidauth;

import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.InputStateProvider;

/** The Sony remote's name for InputStateProvider. */
public interface ImeStateProvider extends InputStateProvider {
}
