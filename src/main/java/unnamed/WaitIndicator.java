package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * Animates a message by sliding a window across it, padded with dots on both sides, in the title
 * of the given screen while it is shown. The screen's own title comes back when the animation stops.
 */
public final class WaitIndicator
{
    public String text;
    public String dots;
    public Displayable screen;

    public volatile boolean running = false;

    public WaitIndicator(Displayable displayable)
    {
        text = "Please Wait";
        dots = "........";
        running = false;

        screen = displayable;
    }

    public final void startAnimation(String message)
    {
        // With "Wait" and 8 dots, text is 20 characters long; each frame is a 12-character window
        // starting at index 0 to 8.
        text = dots + message + dots;
        running = true;

        Thread t = new Thread()
        {
            public int index;
            public int step;

            {
                index = 0;

                step = 1;
            }

            public final void run()
            {
                String title = screen.getTitle();
                while (running)
                {
                    // Frames advance and the 400 ms sleep happens only while the screen is shown.
                    if (screen.isShown())
                    {
                        int endIndex = index + text.length() - dots.length();
                        String frame = text.substring(index, endIndex);
                        screen.setTitle(frame);

                        // Bounce the window back and forth over the dots
                        if (index >= dots.length())
                        {
                            // Reversing at the dot count keeps endIndex within text.length().
                            step = -1;
                        }
                        if (index <= 0)
                        {
                            step = 1;
                        }

                        index += step;

                        try
                        {
                            Thread.sleep(400);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                screen.setTitle(title);
            }
        };
        t.start();
    }

    public final void stopAnimation()
    {
        // The thread checks this flag on each loop pass and exits once it is false.
        running = false;
    }
}
