/*
 * Run on the main executor, releases a controller's player if present and clears the controller's
 * reference to it.
 */
package ad.roll;

public class ReleaseTask implements Runnable {

    public final RollAdController roll;


    public ReleaseTask(RollAdController controller) {
        roll = controller;
    }

    @Override
    public void run() {
        if (RollAdController.getPlayer(roll) != null) {
            RollAdController.getPlayer(roll).release();
            RollAdController.setPlayer(roll, null);
        }
    }
}
