// Stand-in for the BungeeCord proxy program, which no registry serves. It loads the plugin jars of a folder
// through the real bungeecord-api PluginManager, keeps the online players given to it, hands each typed
// command line to the plugins and prints every message that a sender receives. The proxy's part, no more.
package stubs

import net.md_5.bungee.api.CommandSender
import net.md_5.bungee.api.ProxyConfig
import net.md_5.bungee.api.ProxyServer
import net.md_5.bungee.api.chat.BaseComponent
import net.md_5.bungee.api.chat.TextComponent
import net.md_5.bungee.api.config.ServerInfo
import net.md_5.bungee.api.connection.ProxiedPlayer
import net.md_5.bungee.api.connection.Server
import net.md_5.bungee.api.plugin.PluginManager
import net.md_5.bungee.chat.ComponentSerializer
import java.io.File
import java.lang.reflect.Proxy
import java.util.logging.Logger

class StandInProxy(private val pluginsFolder: File, players: List<String>) : ProxyServer() {

    val received = mutableListOf<Pair<String, BaseComponent>>()
    private val logger = Logger.getLogger("StandInProxy")
    private val pluginManager = PluginManager(this)
    private val console = sender(CommandSender::class.java, "Console", null) { true }
    private val online = players.map { spec ->
        val (name, rest) = spec.split("@")
        val permissions = rest.substringAfter(":", "").split(",")
        sender(ProxiedPlayer::class.java, name, rest.substringBefore(":")) { it in permissions }
    }

    init {
        if (getInstance() == null) setInstance(this)
        pluginManager.detectPlugins(pluginsFolder)
        pluginManager.loadPlugins()
        pluginManager.enablePlugins()
    }

    // a line as typed: SENDER COMMAND ARGS, where SENDER is a player's name or Console
    fun type(line: String) {
        val (name, command) = line.trim().split(" ", limit = 2)
        pluginManager.dispatchCommand(if (name == "Console") console else online.first { it.name == name }, command)
    }

    private fun <T> answering(type: Class<T>, answer: (String, Array<out Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            answer(method.name, args ?: arrayOf())
        })

    private fun <T : CommandSender> sender(type: Class<T>, name: String, serverName: String?, can: (String) -> Boolean): T {
        val info = answering(ServerInfo::class.java) { member, _ -> if (member == "getName") serverName else TODO(member) }
        val server = answering(Server::class.java) { member, _ -> if (member == "getInfo") info else TODO(member) }
        return answering(type) { member, args ->
            when (member) {
                "getName" -> name
                "hasPermission" -> can(args[0] as String)
                "getServer" -> server
                "sendMessage" -> {
                    val message = args[0] as? BaseComponent ?: TextComponent(args[0] as String)
                    received.add(name to message)
                    println("$name <- ${message.toPlainText()}\n    ${ComponentSerializer.toString(message)}")
                }
                else -> TODO(member)
            }
        }
    }

    override fun getName() = TODO()
    override fun getVersion() = TODO()
    /**
     * Returns the key unchanged, so a refusal reads "no_permission"; BungeeCord instead looks the
     * key up in its message bundle and formats the arguments into it.
     */
    override fun getTranslation(name: String, vararg args: Any?) = name
    override fun getLogger() = logger
    override fun getPlayers() = online
    override fun getPlayer(name: String?) = TODO()
    override fun getPlayer(uuid: java.util.UUID?) = TODO()
    override fun getServers() = TODO()
    override fun getServerInfo(name: String?) = TODO()
    override fun getPluginManager() = pluginManager
    override fun getConfigurationAdapter() = TODO()
    override fun setConfigurationAdapter(adapter: net.md_5.bungee.api.config.ConfigurationAdapter?) = TODO()
    override fun getReconnectHandler() = TODO()
    override fun setReconnectHandler(handler: net.md_5.bungee.api.ReconnectHandler?) = TODO()
    override fun stop() = TODO()
    override fun stop(reason: String?) = TODO()
    override fun registerChannel(channel: String?) = TODO()
    override fun unregisterChannel(channel: String?) = TODO()
    override fun getChannels() = TODO()
    override fun getGameVersion() = TODO()
    override fun getProtocolVersion() = TODO()
    override fun constructServerInfo(name: String?, address: java.net.InetSocketAddress?, motd: String?, restricted: Boolean) = TODO()
    override fun constructServerInfo(name: String?, address: java.net.SocketAddress?, motd: String?, restricted: Boolean) = TODO()
    override fun getConsole() = TODO()
    override fun getPluginsFolder() = pluginsFolder
    override fun getScheduler() = TODO()
    override fun getOnlineCount() = TODO()
    override fun broadcast(message: String?) = TODO()
    override fun broadcast(vararg message: BaseComponent?) = TODO()
    override fun broadcast(message: BaseComponent?) = TODO()
    /**
     * Fixed values: no command is ever disabled here, and the config below always reports command
     * logging off, where BungeeCord reads both from its configuration.
     */
    override fun getDisabledCommands() = emptyList<String>()
    override fun getConfig() = answering(ProxyConfig::class.java) { member, _ -> if (member == "isLogCommands") false else TODO(member) }
    /**
     * Only a case-insensitive prefix filter; BungeeCord's matchPlayer first returns just the
     * exactly named player when one is online, and only otherwise falls back to prefix matching.
     */
    override fun matchPlayer(partialName: String) = online.filter { it.name.startsWith(partialName, ignoreCase = true) }
    override fun createTitle() = TODO()
    override fun unsafe() = TODO()
}

fun main(args: Array<String>) {
    val proxy = StandInProxy(File(args[0]), args.drop(1))
    generateSequence(::readLine).filter { it.isNotBlank() }.forEach(proxy::type)
}
