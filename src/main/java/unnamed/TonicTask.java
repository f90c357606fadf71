package unnamed;

/**
 * The care walk's tonic (an item of group 6) for a weak animal.
 */
public class TonicTask implements PendingAction {
    private FarmScene scene;
    private Animal animal;

    public TonicTask(FarmScene scene, Animal animal) {
        this.scene = scene;
        this.animal = animal;
    }

    public void run() {
        CureTask.treat(scene, animal, -1, 6);
    }
}
