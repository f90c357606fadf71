package unnamed;

/**
 * The care walk's tonic (an item of group 6) for a weak animal.
 */
public class TonicTask extends CureTask {
    public TonicTask(FarmScene scene, Animal animal) {
        super(scene, animal);
        itemId = -1;
        group = 6;
    }
}
