/*
 * Broadcasts a staff chat line to every online player holding staffchat.use. The line is built in
 * order: the prefix, the sender's name in green, a gray ": ", then the arguments joined by spaces
 * in yellow. When a player sends it, the name carries a hover tooltip and a click that runs
 * /server to reach the sender's server.
 */
package com.lanvara.staffchat

import net.md_5.bungee.api.ChatColor
import net.md_5.bungee.api.CommandSender
import net.md_5.bungee.api.chat.ClickEvent
import net.md_5.bungee.api.chat.ComponentBuilder
import net.md_5.bungee.api.chat.HoverEvent
import net.md_5.bungee.api.chat.TextComponent
import net.md_5.bungee.api.connection.ProxiedPlayer
import net.md_5.bungee.api.plugin.Command

class CommandStaffChat : Command("staffchat", "staffchat.use", "sc", "staffc", "schat") {
    override fun execute(sender: CommandSender, args: Array<out String>) {
        if (sender is ProxiedPlayer && !sender.hasPermission(permission)) {
            sender.sendMessage(StaffChat.instance.nopermission)
            return
        }

        // The console has no server, so it is labelled "Console" in place of a server name.
        val serverId = if (sender is ProxiedPlayer) sender.server.info.name else "Console"
        val ret = TextComponent(StaffChat.instance.prefix)
        val comp = TextComponent(if (sender is ProxiedPlayer) sender.name else "Console")
        comp.color = ChatColor.GREEN
        if (sender is ProxiedPlayer) {
            val action = HoverEvent.Action.SHOW_TEXT
            val component = ComponentBuilder("Server: $serverId").color(ChatColor.GREEN).create()[0]
            component.addExtra(ComponentBuilder("Click to join them!").color(ChatColor.GREEN).create()[0])
            val event = HoverEvent(action, component.toSingleArray())
            comp.hoverEvent = event
            comp.clickEvent = ClickEvent(ClickEvent.Action.RUN_COMMAND, "/server $serverId")
        }
        ret.addExtra(comp)
        ret.addExtra(ComponentBuilder(": ").color(ChatColor.GRAY).create()[0])
        // With no arguments the message part is empty, yet the line is still sent.
        ret.addExtra(ComponentBuilder(args.joinToString(" ")).color(ChatColor.YELLOW).create()[0])

        // Only connected players receive the line, never the console, and a sender who holds the
        // permission also sees their own message.
        StaffChat.instance.proxy.players.filter { it.hasPermission(permission) }.forEach {
            it.sendMessage(ret)
        }
    }
}
