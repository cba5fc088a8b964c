/*
 * Plays one audio resource through the MIDP media API, with a static flag that lets only one
 * instance sound at a time. play() builds a Player from the resource stream, realizes and
 * prefetches it, and starts it from time zero; stop(), or the end of a non-looping track, closes
 * it through stopAndRelease. The per-instance state moves from SLEEPING to PLAYING in play() and
 * returns only in stop().
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class MusicPlayer implements PlayerListener
{

    private String resourcePath = null;
    private String mimeType = null;
    private boolean looping = false;
    /**
     * Holds either PLAYING or SLEEPING; play() proceeds only from SLEEPING.
     */
    private int state;
    private Player player = null;
    private static final int PLAYING = 0;
    private static final int SLEEPING = 2;
    /**
     * Shared by every instance; while it is true, play() on any instance returns without doing
     * anything.
     */
    private static boolean anyPlaying = false;

    MusicPlayer(String resourcePath, String mimeType, boolean looping)
    {
        this.resourcePath = resourcePath;
        this.mimeType = mimeType;
        this.looping = true;
        state = SLEEPING;
    }

    /**
     * Stops the player, removes this listener and closes it before dropping the reference, so no
     * further events reach playerUpdate from it.
     */
    private void stopAndRelease()
    {
        if (player != null)
        {
            try
            {
                player.stop();
                player.removePlayerListener(this);
                player.close();
                player = null;
            }
            catch (MediaException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once if another instance is playing or this one is already playing. A failure
     * is printed, the player is released and the shared flag cleared; this instance tries again
     * only after stop().
     */
    public final synchronized void play()
    {
        try
        {
            if (anyPlaying || state != SLEEPING)
            {
                return;
            }

            anyPlaying = true;
            // create the player
            try
            {
                player = Manager.createPlayer(getClass().getResourceAsStream(resourcePath), mimeType);
                // realize the player
                player.realize();

                if (looping)
                {
                    // A loop count of -1 asks the Player to repeat indefinitely.
                    player.setLoopCount(-1);
                }

                player.addPlayerListener(this);
                player.prefetch();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (MediaException e)
            {
                e.printStackTrace();
            }

            state = PLAYING;
            // If creating the player failed above, player is still null, so this line throws and
            // the outer catch handles it.
            player.prefetch();
            player.setMediaTime(0);
            player.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            state = PLAYING;
            anyPlaying = false;
            stopAndRelease();
        }
    }

    public final synchronized void stop()
    {
        if (state != SLEEPING)
        {
            // Clearing the shared flag is what lets any instance, this one included, play again
            // once this player is released.
            anyPlaying = false;
            stopAndRelease();
            state = SLEEPING;
        }
    }

    // player listener interface method
    public final void playerUpdate(Player player, String event, Object eventData)
    {
        // Only a non-looping track is released at its end. state stays PLAYING, so this instance
        // still needs stop() before play() will run again.
        if (event == PlayerListener.END_OF_MEDIA && !looping)
        {
            anyPlaying = false;
            stopAndRelease();
        }
    }
}
