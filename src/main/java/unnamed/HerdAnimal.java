package unnamed;

/**
 * An animal that walks behind its herd's leader, the first of its type; the leader wanders.
 */
public class HerdAnimal extends Animal {
    public int leaderId;

    public void update() {
        Animal leader = FarmScene.findAnimal(leaderId);
        if (leader != null && leader != this && !busyFlag && Util.random(20) == 0) {
            int[] area = area();
            targetX = Math.max(area[0], Math.min(area[2], leader.pixelX - 20 + Util.random(41)));
            targetY = Math.max(area[1], Math.min(area[3], leader.pixelY - 10 + Util.random(21)));
        }
        super.update();
    }
}
