package com.lanvara.staffchat

import net.md_5.bungee.api.chat.BaseComponent
import stubs.StandInProxy
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals

class StaffChatIT {
    private val proxy = StandInProxy(File("target/plugins"), listOf("alice@lobby:staffchat.use,staffchat.find", "carol@survival:staffchat.use", "bob@survival"))

    /**
     * Walks the component tree depth-first, taking this component's click value before its
     * children's, so the list follows rendering order; a message with no click events gives an
     * empty list.
     */
    private fun clicks(component: BaseComponent): List<String> =
        listOfNotNull(component.clickEvent?.value) + (component.extra ?: emptyList()).flatMap(::clicks)

    // what each one received for the line typed, as plain text
    private fun type(line: String, on: StandInProxy = proxy): Map<String, List<String>> {
        on.received.clear()
        on.type(line)
        // groupBy keeps each recipient's messages in arrival order; a sender who received nothing
        // is absent from the map rather than mapped to an empty list.
        return on.received.groupBy({ it.first }, { it.second.toPlainText() })
    }

    @Test
    fun staffChatReachesOnlineStaffOnly() {
        val message = listOf("(StaffChat) alice: hello all")
        assertEquals(mapOf("alice" to message, "carol" to message), type("alice sc hello all"))
        assertEquals(listOf("/server lobby"), clicks(proxy.received[0].second))

        val fromConsole = listOf("(StaffChat) Console: from the console")
        assertEquals(mapOf("alice" to fromConsole, "carol" to fromConsole), type("Console staffchat from the console"))
        // Console has no server, so its staff message carries no /server click, unlike alice's
        // above.
        assertEquals(emptyList(), clicks(proxy.received[0].second))
    }

    @Test
    fun getPlayerListsEachMatchWithItsServer() {
        assertEquals(mapOf("alice" to listOf("(StaffChat) 2 players have been found:", "* bob on server survival", "* carol on server survival")), type("alice gp bo c"))
        assertEquals(listOf("/server survival", "/server survival"), proxy.received.flatMap { clicks(it.second) })

        assertEquals(mapOf("Console" to listOf("(StaffChat) 1 player has been found:", "* alice on server lobby")), type("Console findplayer al"))
        assertEquals(emptyList(), proxy.received.flatMap { clicks(it.second) })

        assertEquals(mapOf("alice" to listOf("(StaffChat) No players was found online with such name.")), type("alice gp"))
    }

    @Test
    fun getStaffListsOnlineStaff() {
        assertEquals(mapOf("alice" to listOf("(StaffChat) 1 staff member has been found:", "* alice on server lobby")), type("alice gs"))
        // Index 1 is the first listed staff line; index 0 is the count header, which has no click.
        assertEquals(listOf("/server lobby"), clicks(proxy.received[1].second))

        // A second proxy with only bob online, reached through type's on parameter, so no staff is
        // found.
        val noStaff = StandInProxy(File("target/plugins"), listOf("bob@survival"))
        assertEquals(mapOf("Console" to listOf("(StaffChat) No staff was found online.")), type("Console getstaff", noStaff))
    }

    @Test
    fun playersWithoutPermissionAreRefused() {
        assertEquals(mapOf("bob" to listOf("no_permission")), type("bob sc hi"))
        assertEquals(mapOf("carol" to listOf("no_permission")), type("carol gs"))
    }
}
