/*
 * Rewrites the JEI arcane anvil recipe shown for a gun item. Its inputs become every stack of that
 * item found in the gun tabs. Its results become copies of the first such stack, each carrying the
 * spell container of the original result. The variant list is cached per left item and rebuilt
 * only when leftItem changes. A recipe is left as returned when its left item is not a gun, when
 * it has no variants, or when the original return value is null.
 */
package com.solbenia.spelltrigger.mixin;

import com.solbenia.spelltrigger.util.GunSpellAccess;
import com.tacz.guns.api.item.GunTabType;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.AbstractGunItem;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ArcaneAnvilJeiRecipe.class, remap = false)
public abstract class ArcaneAnvilGunRecipeMixin {
    @Shadow(remap = false)
    Item leftItem;

    /**
     * The item the cache was built for. It starts null, so the first call always builds the list.
     */
    @Unique
    private Item spelltrigger$cachedVariantItem;
    @Unique
    private List<ItemStack> spelltrigger$cachedVariants = List.of();

    @Inject(method = "getRecipeItems", at = @At("RETURN"), cancellable = true, remap = false)
    private void spelltrigger$expandTaczGunVariants(
            CallbackInfoReturnable<ArcaneAnvilJeiRecipe.Tuple<List<ItemStack>, List<ItemStack>, List<ItemStack>>> callback
    ) {
        if (!(leftItem instanceof IGun)) {
            return;
        }

        List<ItemStack> variants = spelltrigger$variants();
        if (variants.isEmpty()) {
            return;
        }

        ArcaneAnvilJeiRecipe.Tuple<List<ItemStack>, List<ItemStack>, List<ItemStack>> original = callback.getReturnValue();
        if (original == null) {
            return;
        }

        // Every list holds copied stacks, so JEI never shares the cached variant stacks. Modifiers
        // are copied from the original recipe unchanged.
        List<ItemStack> inputs = variants.stream().map(ItemStack::copy).toList();
        List<ItemStack> modifiers = original.b().stream().map(ItemStack::copy).toList();
        // The first variant is the template for every result. For example, two original results
        // give two copies of it, and each copy takes its matching original's spell container when
        // that original has one.
        ItemStack resultBase = variants.get(0);
        List<ItemStack> results = new ArrayList<>(original.c().size());
        for (ItemStack originalResult : original.c()) {
            ItemStack result = resultBase.copy();
            if (ISpellContainer.isSpellContainer(originalResult)) {
                ISpellContainer.set(result, ISpellContainer.get(originalResult));
            }
            results.add(result);
        }

        callback.setReturnValue(new ArcaneAnvilJeiRecipe.Tuple<>(inputs, modifiers, results));
    }

    @Unique
    private List<ItemStack> spelltrigger$variants() {
        // The item is compared by reference, and List.copyOf makes the cached list unmodifiable.
        if (spelltrigger$cachedVariantItem != leftItem) {
            spelltrigger$cachedVariantItem = leftItem;
            spelltrigger$cachedVariants = List.copyOf(collectVariants(leftItem));
        }
        return spelltrigger$cachedVariants;
    }

    private static List<ItemStack> collectVariants(Item expectedItem) {
        List<ItemStack> variants = new ArrayList<>();
        for (GunTabType tab : GunTabType.values()) {
            // A stack is kept only if it is the same item and GunSpellAccess treats it as a gun. A
            // stack listed under several tabs is added once per tab.
            for (ItemStack stack : AbstractGunItem.fillItemCategory(tab)) {
                if (stack.getItem() == expectedItem && GunSpellAccess.isGun(stack)) {
                    variants.add(stack);
                }
            }
        }
        return variants;
    }

}
