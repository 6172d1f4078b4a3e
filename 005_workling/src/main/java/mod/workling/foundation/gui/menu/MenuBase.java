package mod.workling.foundation.gui.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

/**
 * A menu over one content holder: the server passes the holder itself, the client rebuilds it
 * from the data sent on opening. Its own slots are added before the player's.
 */
public abstract class MenuBase<T> extends AbstractContainerMenu {

    public Player player;
    public Inventory playerInventory;
    public T contentHolder;

    protected MenuBase(MenuType<?> type, int id, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        super(type, id);
        init(inventory, createOnClient(extraData));
    }

    protected MenuBase(MenuType<?> type, int id, Inventory inventory, T contentHolder) {
        super(type, id);
        init(inventory, contentHolder);
    }

    private void init(Inventory inventory, T contentHolder) {
        this.player = inventory.player;
        this.playerInventory = inventory;
        this.contentHolder = contentHolder;
        initAndReadInventory(contentHolder);
        addSlots();
    }

    protected abstract T createOnClient(RegistryFriendlyByteBuf extraData);

    protected abstract void initAndReadInventory(T contentHolder);

    protected abstract void addSlots();

    protected abstract void saveData(T contentHolder);

    /** The three inventory rows from (x, y), then the hotbar 58 pixels below their top. */
    protected void addPlayerSlots(int x, int y) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInventory, 9 + row * 9 + col, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInventory, col, x + col * 18, y + 58));
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        saveData(contentHolder);
    }
}
