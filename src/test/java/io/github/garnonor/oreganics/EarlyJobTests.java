/*
 * Adds checks to the shared job tests for the versions whose entrypoint merges flask block-state
 * models and adds a built-in compat data pack. The model tests bake the three flask blocks
 * separately and render chosen states through both that bake and the booted game's models, so the
 * mod's shared models can be compared with the plain ones quad by quad. One test posts the model
 * event itself with a hand-made map. A subclass supplies the pack's folder name; the boot and the
 * block lookup come from JobTests.
 */
package io.github.garnonor.oreganics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.DelegateBakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.MultiPartBakedModel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;
import org.junit.jupiter.api.Test;

/** The jobs only 1.21.1 to 1.21.4 have: shared flask models and the built-in compat pack. */
public abstract class EarlyJobTests extends JobTests {
    /** The folder name of the pack the version's entrypoint adds. */
    protected abstract String compatPack();

    /**
     * Renders one state from the given model map with the fixed seed 42, so that two maps can be
     * compared as lists of quad strings without random variants differing.
     */
    private static List<String> quads(Map<ModelResourceLocation, BakedModel> models, BlockState state) {
        return ModelBakery.renderBlock(models, state, 42L).stream().map(Object::toString).toList();
    }

    @Test
    void everyFlaskStateSharesOneModelDrawingItsMatchingParts() {
        // A separate bake of the three flasks, apart from the game's own models, gives the
        // reference quads the shared model must reproduce.
        Map<ModelResourceLocation, BakedModel> plain = ModelBakery.bakeBlockStates(
                List.of(block("basic_flask"), block("thermal_flask"), block("crystal_flask"))).blockStateModels();
        for (String flask : List.of("basic_flask", "thermal_flask", "crystal_flask")) {
            Block block = block(flask);
            BakedModel shared = game.models.get(BlockModelShaper.stateToModelLocation(block.defaultBlockState()));
            // A plain multipart class here would mean the state's model was left as baked; the mod
            // is expected to have swapped it for one shared model.
            assertNotEquals(MultiPartBakedModel.class, shared.getClass());
            List<BlockState> states = block.getStateDefinition().getPossibleStates();
            for (int i = 0; i < states.size(); i++) {
                // Every state of the block must map to the very same model object, not just an
                // equal one.
                assertSame(shared, game.models.get(BlockModelShaper.stateToModelLocation(states.get(i))));
                // Rendering each state would be slow, so only states 0, 101, 202 and so on are
                // compared; the sameness check above still covers every state.
                if (i % 101 == 0) {
                    assertEquals(quads(plain, states.get(i)), quads(game.models, states.get(i)));
                }
            }
        }
    }

    @Test
    void aModelThatIsNotPlainMultipartIsLeftAsItWas() {
        Block crystal = block("crystal_flask");
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>(ModelBakery.bakeBlockStates(
                List.of(block("basic_flask"), crystal)).blockStateModels());
        // An anonymous subclass of DelegateBakedModel is not a plain multipart model, so the mod's
        // event handler is expected to leave it in the map untouched.
        BakedModel custom = new DelegateBakedModel(models.get(BlockModelShaper.stateToModelLocation(crystal.defaultBlockState()))) {
        };
        crystal.getStateDefinition().getPossibleStates()
                .forEach(state -> models.put(BlockModelShaper.stateToModelLocation(state), custom));
        // Posts the model event on the mod bus with this edited map, the way the game hands over
        // its baking result.
        game.modBus.post(new ModelEvent.ModifyBakingResult(new ModelBakery.BakingResult(models)));
        assertSame(custom, models.get(BlockModelShaper.stateToModelLocation(crystal.defaultBlockState())));
        // The basic flask's entry in the same map was still replaced, which shows the handler did
        // run and skipped only the custom model.
        assertNotEquals(MultiPartBakedModel.class, models.get(BlockModelShaper.stateToModelLocation(
                block("basic_flask").defaultBlockState())).getClass());
    }

    @Test
    void theCompatPackIsAddedAlwaysOnAtTheTop() {
        // Exactly one pack is added. It is read from resourcepacks/ plus the subclass's folder,
        // holds server data, is required so it cannot be turned off, and sits at the top of the
        // pack order.
        assertEquals(1, game.packs.size());
        Pack pack = game.packs.get(0);
        assertEquals("resourcepacks/" + compatPack(), pack.root());
        assertEquals(PackType.SERVER_DATA, pack.type());
        assertTrue(pack.required());
        assertEquals(Pack.Position.TOP, pack.position());
    }
}
