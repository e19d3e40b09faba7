// Stand-in for net.neoforged.neoforge.client.event.ModelEvent: the model loading events.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Events of the model bake. */
public abstract class ModelEvent extends Event {
    /** For subclasses. */
    protected ModelEvent() {}

    /** Posted on the mod bus after the bake; listeners may replace models in the live map. */
    public static class ModifyBakingResult extends ModelEvent implements IModBusEvent {
        private final ModelBakery.BakingResult bakingResult;

        /** The event over a bake's result, posted by the host. */
        public ModifyBakingResult(ModelBakery.BakingResult bakingResult) {
            this.bakingResult = bakingResult;
        }

        /** The live, mutable map of block state models; the same map as {@code getBakingResult().blockStateModels()}. */
        public Map<ModelResourceLocation, BakedModel> getModels() {
            return bakingResult.blockStateModels();
        }

        /** The bake's result. */
        public ModelBakery.BakingResult getBakingResult() {
            return bakingResult;
        }
    }
}
