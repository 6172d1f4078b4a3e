package mod.workling.content.equipment.wrench;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

/** The wrench: used on a wrenchable block, it wrenches it, or sneak-wrenches it when the player sneaks. */
public class WrenchItem extends Item {
    public WrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        if (!(state.getBlock() instanceof IWrenchable wrenchable)) return super.useOn(context);
        return context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
            ? wrenchable.onSneakWrenched(state, context) : wrenchable.onWrenched(state, context);
    }
}
