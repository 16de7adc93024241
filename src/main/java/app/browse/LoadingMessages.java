package app.browse;

/**
 * Lines for the loading dialogs; one is picked at random each time.
 */
public class LoadingMessages {
    public static String[] messages = {
            "Warming up the projector...",
            "Buttering the popcorn...",
            "Finding you a good seat...",
            "Dimming the lights...",
            "Rewinding the tapes...",
            "Waking up the night owl..."
    };
}
