package unnamed;

import javax.microedition.lcdui.Gauge;

/**
 * Gauge that animates itself: the constructor starts a thread running run(), which steps the value
 * once per second until stopped is set. stopped is static and shared: Anywhere.destroyApp sets it,
 * which ends every gauge's thread.
 */
public final class AnimatedGauge extends Gauge implements Runnable {
   private int maxValue = 10;
   private int step = 1;
   public static volatile boolean stopped = false;

   public void run() {
      // Bounce the gauge value between 0 and maxValue once per second
      while(!stopped) {
         int value = this.getValue() + this.step;
         // Direction flips only when the new value lands exactly on maxValue or 0. With max 3 the
         // values run 1, 2, 3, 2, 1, 0, 1.
         if (value == this.maxValue) {
            this.step = -1;
         } else if (value == 0) {
            this.step = 1;
         }

         this.setValue(value);

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
         }
      }

   }

   public AnimatedGauge(String labelName, int max, int value) {
      super(labelName, false, max, value);
      this.maxValue = max;
      new Thread(this).start();
   }
}
