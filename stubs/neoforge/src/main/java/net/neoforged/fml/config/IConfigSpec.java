// Stand-in for the loader's config specification.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
