package unnamed;

/**
 * The care walk's cure for flu (item 121).
 */
public class FluCureTask extends CureTask {
    public FluCureTask(FarmScene scene, Animal animal) {
        super(scene, animal);
        itemId = 121;
    }
}
