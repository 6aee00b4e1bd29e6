/*
 * Appends one status block to the tooltip of any item stack treated as a gun, on the client only.
 * The block says whether the gun has a usable spell, can be imbued, or cannot be imbued. Stacks
 * that are not guns keep their tooltip unchanged. The spell lookup goes through GunSpellAccess,
 * and each line is a colored translation key under the tooltip.spelltrigger prefix.
 */
package com.solbenia.spelltrigger.item;

import com.solbenia.spelltrigger.SpellTrigger;
import com.solbenia.spelltrigger.util.GunSpellAccess;
import com.tacz.guns.api.item.IGun;

import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = SpellTrigger.MOD_ID, value = Dist.CLIENT)
public final class GunSpellTooltip {
    private GunSpellTooltip() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // getIGunOrNull returns null for stacks that are not guns, so the handler exits before
        // reading any spell data.
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) {
            return;
        }

        List<Component> tooltip = event.getToolTip();
        SpellData spell = GunSpellAccess.getSpell(stack, gun);
        // Exactly one branch runs. A usable spell takes priority over imbue status, and the
        // two-line imbue hint appears only when no usable spell is attached and Utils.canImbue
        // accepts the stack.
        if (GunSpellAccess.isUsableSpell(spell)) {
            tooltip.add(styledLine("direct_mana", ChatFormatting.AQUA));
        } else if (Utils.canImbue(stack)) {
            tooltip.add(styledLine("can_imbue", ChatFormatting.GOLD));
            tooltip.add(styledLine("imbue_instruction", ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(styledLine("imbue_unavailable", ChatFormatting.RED));
        }
    }

    /**
     * For example, key "can_imbue" becomes "tooltip.spelltrigger.can_imbue", returned as a new
     * mutable component with the given formatting applied.
     */
    private static MutableComponent styledLine(String key, ChatFormatting formatting) {
        return Component.translatable("tooltip.spelltrigger." + key).withStyle(formatting);
    }

}
