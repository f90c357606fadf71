package unnamed;

/**
 * The care walk's cure for flu (item 121).
 */
public class FluCureTask implements PendingAction {
    private FarmScene scene;
    private Animal animal;

    public FluCureTask(FarmScene scene, Animal animal) {
        this.scene = scene;
        this.animal = animal;
    }

    public void run() {
        CureTask.treat(scene, animal, 121, -1);
    }
}
