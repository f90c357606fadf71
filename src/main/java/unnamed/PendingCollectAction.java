package unnamed;

/**
 * A visitor's take of an animal's products, sent when the farm is left.
 */
public class PendingCollectAction implements PendingAction {
    private Animal animal;

    public PendingCollectAction(FarmScene scene, Animal animal) {
        this.animal = animal;
    }

    public void run() {
        Server.get().collectProduct(FarmScene.ownerId, animal.instanceId);
    }
}
