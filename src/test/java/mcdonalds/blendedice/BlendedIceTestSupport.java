package mcdonalds.blendedice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.md.mcfinder.AppTestSupport;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.DoubleUnaryOperator;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;

import mcdonalds.blendedice.activity.BlendedIceGenericActivity;
import mcdonalds.blendedice.fragment.BlendedIceIntroFragment;
import mcdonalds.blendedice.fragment.BlendedIceSongSelectFragment;
import mcdonalds.core.start.activity.McdonaldsHomeActivity;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the singing game's tests share: a user, the game from the home screen, time, the host's audio. */
final class BlendedIceTestSupport {

    static final int[] TRACKS = {R.raw.chocolate_full_track, R.raw.peach_full_track,
            R.raw.chocolate_backing_track, R.raw.peach_backing_track};

    /** The media players the app made, in order. */
    static final List<MediaPlayer> PLAYERS = new ArrayList<>();

    private BlendedIceTestSupport() {
    }

    static MediaPlayer lastPlayer() {
        return PLAYERS.get(PLAYERS.size() - 1);
    }

    /** The game's views and events that the app tracked, as its tracker logs them. */
    static List<String> tracked(String kind) {
        List<String> tracked = new ArrayList<>();
        for (String name : AppTestSupport.tracked(kind)) {
            if (name.startsWith("blended ice")) {
                tracked.add(name);
            }
        }
        return tracked;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The replacement servers, a device of its own for the test (the game keeps its state by the
     * device's id, with the CFAccountUseDeviceID feature), and the host's media player, which plays
     * the raw tracks for as long as their files last. Gives the device's user.
     */
    static String startOnNewDevice() {
        AppTestSupport.startServers();
        String user = "blendedice-" + UUID.randomUUID();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, user);
        PLAYERS.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (int track : TRACKS) {
                if (source.equals(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + track))) {
                    return new ShadowMediaPlayer.MediaInfo(lengthInMillis(track), 0);
                }
            }
            return null;
        });
        return user;
    }

    private static int lengthInMillis(int track) {
        try (InputStream in = app().getResources().openRawResource(track)) {
            return (int) (MidiSystem.getSequence(in).getMicrosecondLength() / 1000);
        } catch (IOException | InvalidMidiDataException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent of the game, as the home screen's navigation starts it. */
    static Intent gameIntent() {
        McdonaldsHomeActivity home = Robolectric.buildActivity(McdonaldsHomeActivity.class).setup().get();
        home.navigate(config("APP_URL_CAMPAIGN_BLENDED_ICE"));
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedActivity();
        } while (!BlendedIceGenericActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Opens the game from the home screen, as the app's navigation does. */
    static BlendedIceGenericActivity openGame() {
        return Robolectric.buildActivity(BlendedIceGenericActivity.class, gameIntent()).setup().get();
    }

    /** Chooses the song on the song choice (a preview, then sing) and gives the sing-along it starts. */
    static Intent chooseSong(BlendedIceGenericActivity game, int song) {
        View picker = waitForScreen(game, BlendedIceSongSelectFragment.class).getView()
                .findViewById(song == 0 ? R.id.song0ButtonGroup : R.id.song1ButtonGroup);
        picker.findViewById(R.id.songSelectButton).performClick();
        picker.findViewById(R.id.songSingButton).performClick();
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    /** A new player's way to the song choice: past the intro. */
    static Intent skipIntroAndChooseSong(BlendedIceGenericActivity game, int song) {
        waitForScreen(game, BlendedIceIntroFragment.class).getView().findViewById(R.id.btSkipIntro).performClick();
        return chooseSong(game, song);
    }

    static Fragment shown(BlendedIceGenericActivity game) {
        return game.getSupportFragmentManager().findFragmentById(mcdonalds.core.R.id.content_frame);
    }

    /** Waits, the app's clock going along with the real one, until the screen shows the fragment. */
    static <T extends Fragment> T waitForScreen(final BlendedIceGenericActivity game, final Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(shown(game)) && shown(game).getView() != null);
        return type.cast(shown(game));
    }

    /**
     * Runs the main looper until the condition holds, its clock going along with the real one (the
     * microphone's readings come in real time, the song plays by the app's clock).
     */
    static void waitFor(String what, Callable<Boolean> condition) {
        long last = System.currentTimeMillis();
        long deadline = last + 20000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(10);
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
                last = now;
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String config(String name) {
        return ((McdonaldsDataProvider) app()).getConfiguration().getUrl(name).toString();
    }

    /** A call to the replacement servers, as another party (the voucher backend, a till) makes it. */
    static String call(String method, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            assertEquals(url, 200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The voucher backend activates the product's voucher for the user and, if told, the till takes it. */
    static void giveVoucher(String user, String productId, boolean used) {
        String server = config("URL_ACTIVATE_OFFER").replace("/feed/activateoffer", "");
        call("GET", server + "/feed/activateoffer?id=" + user + "&oid=" + productId + "&os=android");
        if (used) {
            call("GET", server + "/feed/voucherclaim?id=" + user + "&oid=" + productId + "&lat=59.33&long=18.06");
        }
    }

    /** The user signed up earlier (on another visit to the game). */
    static void signUp(String user) {
        call("POST", config("URL_CAMPAIGN_SIGN_UP") + "?id=" + user
                + "&firstname=Ann&lastname=Berg&email=ann.berg%40example.se&isOver16=1&newsletter=0");
    }

    /** The user's sign-up as the server keeps it. */
    static String signUpOnServer(String user) {
        return call("GET", config("URL_CAMPAIGN_SIGN_UP").replace("/campaign/signup", "/admin/blendedice/signup") + "?id=" + user);
    }

    /**
     * The microphone as the host hears it: the signal, a sample value for each time in seconds,
     * given no faster than it would be recorded.
     */
    static void microphone(final DoubleUnaryOperator signal) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long mSample;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                int rate = record.getSampleRate();
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) signal.applyAsDouble(mSample++ / (double) rate);
                }
                try {
                    Thread.sleep(sizeInShorts * 1000L / rate);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
    }

    /** A steady tone of the frequency, at the amplitude (of 32767). */
    static void sing(double frequency, double amplitude) {
        microphone(t -> amplitude * Math.sin(2 * Math.PI * frequency * t));
    }

    /** A microphone that gives out: its reads return nothing. */
    static void brokenMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return 0;
            }
        });
    }

    static void stopSinging() {
        ShadowAudioRecord.clearSource();
    }
}
