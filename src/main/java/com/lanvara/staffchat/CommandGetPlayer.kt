/*
 * Finds online players by the names given as arguments and reports which server each one is on.
 * Each argument goes through the proxy's player matching, and all hits are collected into one
 * list. An empty list gets a red not-found reply after the shared prefix. Otherwise the sender
 * gets a count header, then one green line per player.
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

class CommandGetPlayer : Command("getplayer", "staffchat.find", "gp", "player", "findplayer", "find", "getplayers", "gps") {
    override fun execute(sender: CommandSender, args: Array<out String>) {
        // Only players are checked against the permission, so the console always gets through.
        if (sender is ProxiedPlayer && !sender.hasPermission(permission)) {
            sender.sendMessage(StaffChat.instance.nopermission)
            return
        }

        val players = mutableListOf<ProxiedPlayer>()
        // A player matched by several arguments is added once per match. With no arguments the
        // list stays empty and the not-found reply is sent.
        args.forEach { StaffChat.instance.proxy.matchPlayer(it).forEach { players.add(it) } }

        if (players.isEmpty()) {
            val component = TextComponent(StaffChat.instance.prefix)
            component.addExtra(ComponentBuilder("No players was found online with such name.").color(ChatColor.RED).create()[0])
            sender.sendMessage(component)
            return
        }

        val send = TextComponent(StaffChat.instance.prefix)
        // Picks the singular or plural wording: a size of 1 gives "1 player has been found:" and 3
        // gives "3 players have been found:".
        send.addExtra(ComponentBuilder("${players.size} player${if (players.size == 1) " has" else "s have"} been found:").create()[0])
        sender.sendMessage(send)
        players.forEach(fun(player) {
            val serverId = player.server.info.name
            val comp = TextComponent("* ${player.name} on server $serverId")
            comp.color = ChatColor.GREEN
            // Hover and click events are added only for player senders, since those are the ones
            // who can use them; the console gets the plain line.
            if (sender is ProxiedPlayer) {
                val action = HoverEvent.Action.SHOW_TEXT
                val component = ComponentBuilder("Server: $serverId").color(ChatColor.GREEN).create()[0]
                component.addExtra(ComponentBuilder("Click to join them!").color(ChatColor.GREEN).create()[0])
                val event = HoverEvent(action, component.toSingleArray())
                comp.hoverEvent = event
                // Clicking runs the proxy's /server command with the listed server name, which
                // moves the clicker to that player's server.
                comp.clickEvent = ClickEvent(ClickEvent.Action.RUN_COMMAND, "/server $serverId")
            }
            sender.sendMessage(comp)
        })
    }
}
