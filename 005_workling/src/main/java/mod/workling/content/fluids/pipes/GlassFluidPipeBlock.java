package mod.workling.content.fluids.pipes;

/** A straight pipe that shows the fluid flowing inside. */
public class GlassFluidPipeBlock extends AxisPipeBlock {

	public GlassFluidPipeBlock(Properties properties) {
		super(properties);
	}
}
