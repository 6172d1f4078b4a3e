package mod.workling.content.logistics.chute;

/** The smart chute: a chute with brass collars where its column ends, one of them holding the filter slot. */
public class SmartChuteBlock extends ChuteBlock {
	public SmartChuteBlock(Properties properties) {
		super(properties);
	}
}
