// Stand-in for the loader's static access to what it is loading.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLLoader {
	static final LoadingModList LOADING_MOD_LIST = new LoadingModList();
	static Dist dist = Dist.DEDICATED_SERVER;

	public static LoadingModList getLoadingModList() {
		return LOADING_MOD_LIST;
	}

	public static Dist getDist() {
		return dist;
	}
}
