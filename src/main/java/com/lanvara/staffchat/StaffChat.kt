/*
 * Proxy plugin entry point that holds the shared chat prefix and the no-permission reply, and
 * registers the three commands. The commands reach these through the static instance, which is set
 * during load.
 */
package com.lanvara.staffchat

import net.md_5.bungee.api.ChatColor
import net.md_5.bungee.api.chat.TextComponent
import net.md_5.bungee.api.plugin.Plugin

class StaffChat : Plugin() {

    lateinit var prefix: TextComponent
    lateinit var nopermission: TextComponent

    override fun onLoad()
    {
        // Set in onLoad so the instance exists before onEnable registers the commands that read
        // it.
        instance = this
    }

    override fun onEnable()
    {
        prefix = TextComponent("(StaffChat)")
        prefix.color = ChatColor.GREEN
        prefix.isItalic = true
        // The trailing space keeps text added after the prefix from running into it.
        prefix.addExtra(TextComponent(" "))

        // Built from the prefix, so it must come after the prefix is initialised.
        nopermission = TextComponent(prefix)
        val text = TextComponent("You have insufficient privileges for this.")
        text.color = ChatColor.RED
        nopermission.addExtra(text)

        proxy.pluginManager.registerCommand(this, CommandStaffChat())
        proxy.pluginManager.registerCommand(this, CommandGetPlayer())
        proxy.pluginManager.registerCommand(this, CommandGetStaff())
    }

    companion object {
        lateinit var instance: StaffChat
            private set
    }
}
