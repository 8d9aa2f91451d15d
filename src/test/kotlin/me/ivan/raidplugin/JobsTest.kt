/*
 * Drives the plugin end to end through Stand. Each test types console or player lines, advances
 * whole seconds of ticks, and checks what comes back: chat, title and bossbar lines, the status
 * text, the blocks around a spot and the entities in the world. JUnit gives each test its own
 * temporary directory, so the .cfg files the plugin writes on start are fresh every time. Tests
 * change those files through Stand.set or Stand.edit and then send the matching reload command
 * before checking the change. Block snapshots from Stand.area are taken before an event and
 * compared after it, to prove that stop or expiry puts the world back.
 */
package me.ivan.raidplugin

import java.io.File
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.entity.BlockDisplay
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.entity.Villager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** One test for each job of the plugin, run through the stand-in server as a user would. */
class JobsTest {
    /**
     * JUnit sets this before each test method runs, and Stand is built over it, so it must be set
     * before s is first read.
     */
    @TempDir
    lateinit var dir: File
    /**
     * Lazy, so Stand (which builds its Host over dir) is created on first use inside a test, after
     * JUnit has injected dir. An eager initializer would read the lateinit field during
     * construction and throw.
     */
    private val s by lazy { Stand(dir) }

    /**
     * Reads the meteor's target block from the first "target=x,y,z" in the status text. For
     * example, "flying target=50,65,50" gives [50, 65, 50]. The !! fails the test when the status
     * holds no target.
     */
    private fun meteorTarget(): List<Int> =
        Regex("target=(-?\\d+),(-?\\d+),(-?\\d+)").find(s.status())!!.groupValues.drop(1).map(String::toInt)

    @Test
    fun `1 start writes the five cfg files and stop puts back what running events changed`() {
        s.host.output().has("RaidPlugin v3.0 enabled.")
        // Each of the five generated files must contain one known default line, which shows that
        // all five were written on enable.
        mapOf(
            "messages.cfg" to "raid-bossbar-timer= | %seconds%с",
            "raid.cfg" to "wave=1,zombie,60",
            "meteors.cfg" to "loot=IRON_INGOT,4,12,1.0",
            "traders.cfg" to "[trader3]",
            "events.cfg" to "check-interval-seconds=600",
        ).forEach { (name, line) -> assertTrue(line in s.file(name).readLines(), name) }
        // Two 11×11×11 snapshots. One is centred on the meteor target (ground y 64 + 1). The other
        // is centred on the camp's block level (ground y 64 + 2), where the crater and the camp
        // change blocks.
        val before = s.area(60, 65, 60) + s.area(-40, 66, -40)
        s.run("rp raid start", "rp meteor spawn world 60 64 60", "rp trader spawn world -40 64 -40")
        // Seven seconds let the meteor land and the camp stand, so both spots differ before stop.
        s.seconds(7)
        assertNotEquals(before, s.area(60, 65, 60) + s.area(-40, 66, -40))
        // The console line stop shuts the host down, which disables the plugin; blocks must be
        // restored during that disable.
        s.run("stop").has("RaidPlugin v3.0 disabled.")
        assertTrue(s.host.isStopped)
        assertEquals(before, s.area(60, 65, 60) + s.area(-40, 66, -40))
        // Raid mobs, the meteor display and the villagers must all be gone, leaving only the two
        // players.
        assertTrue(s.world.entities.all { it is Player })
    }

    @Test
    fun `2 only a holder of raidplugin admin gets an answer`() {
        // A guest without the permission gets exactly one refusal line and nothing else.
        assertEquals(listOf("[to guest] §cУ вас нет прав."), s.run("as guest rp status"))
        // Replies go to the sender, shown by the [to admin] prefix.
        s.run("as admin rp status").has("[to admin] §6RaidPlugin статус", "[to admin] §7raid: §fidle")
    }

    @Test
    fun `3 help and usage lines name the label`() {
        // The bare label, an unknown subcommand and an unknown raid action all fall back to the
        // same full help of 18 lines.
        for (line in listOf("rp", "rp foo", "rp raid foo")) {
            val help = s.run(line)
            assertEquals(18, help.size)
            help.has("§6Команды RaidPlugin", "§e/rp raid start", "§e/rp status")
        }
        // Typed with the long label, the help lines carry that label, so the text follows the
        // label actually used.
        s.run("raidplugin").has("§e/raidplugin meteor stop")
        // event with no action lists its three actions, one per line.
        assertEquals(3, s.run("rp event").size)
        s.run("rp event").has("/rp event reload", "/rp event toggle", "/rp event status")
        // Two numbers match no spawn form, so all three forms are listed.
        val usage = s.run("rp raid spawn 1 2")
        assertEquals(3, usage.size)
        usage.has("/rp raid spawn <world> <x> <y> <z>", "/rp raid spawn <x> <y> <z> от имени игрока", "/rp raid spawn <point>")
        // point with no action, and point add with no name, each answer with exactly one line.
        assertEquals(listOf("[to console] §cИспользование: /rp raid point add <name> [world x y z] | remove <name> | list"), s.run("rp raid point"))
        assertEquals(listOf("[to console] §cУкажите имя точки."), s.run("rp raid point add"))
    }

    @Test
    fun `4 status shows the state of every event`() {
        // Idle status is a header plus one line each for raid, meteor, trader and events; events
        // shows the 600 s interval from events.cfg.
        val idle = s.run("rp status")
        assertEquals(5, idle.size)
        idle.has("§6RaidPlugin статус", "raid: §fidle", "meteor: §fidle", "trader: §fidle", "events: §fenabled=true §7task=§ftrue §7interval=§f600s")
        s.run("rp raid start", "rp meteor spawn world 50 64 50", "rp trader spawn world -40 64 -40")
        // Right after start: raid on wave 1 with 60 s left, the meteor flying to 50,65,50 (one
        // above the given y), and the caravan active with 900 s and three villagers.
        listOf(s.status()).has("running wave=1 seconds=60", "flying target=50,65,50", "active seconds=900 villagers=3")
        s.seconds(7)
        // After 7 s the raid timer reads 60 - 7 = 53, the meteor has exploded with 29 s left, and
        // the caravan reads 894.
        listOf(s.status()).has("running wave=1 seconds=53", "meteor: §fexploded seconds=29", "active seconds=894")
        // The event status is a single line, and no automatic event has started yet.
        assertEquals(1, s.run("rp event status").size)
        s.run("rp event status").has("last=§fнет")
    }

    @Test
    fun `5 tab completion suggests the next word`() {
        // The trailing space makes the last word empty, so every choice for that position is
        // offered.
        assertEquals(listOf("[tab] [raid, meteor, trader, event, status]"), s.run("tab rp "))
        // A partial word keeps only the choices starting with it.
        assertEquals(listOf("[tab] [raid]"), s.run("tab rp ra"))
        assertEquals(listOf("[tab] [start, spawn, stop, reload, point]"), s.run("tab rp raid "))
        assertEquals(listOf("[tab] [reload, toggle, status]"), s.run("tab rp event "))
        assertEquals(listOf("[tab] [add, remove, list]"), s.run("tab rp raid point "))
    }

    @Test
    fun `6 a raid runs its waves, credits kills and ends with rewards`() {
        // max-waves 2 ends the raid after wave 2, elite-chance 1.0 makes every mob elite, and
        // glow-count 8 is checked below once only seven mobs are left.
        s.set("raid.cfg", "max-waves", "2")
        s.set("raid.cfg", "elite-chance", "1.0")
        s.set("raid.cfg", "glow-count", "8")
        // Turns every wave's 60 seconds into 3 so waves end within the test; reload still reports
        // three wave lines although max-waves is 2.
        s.edit("raid.cfg") { it.replace(",60", ",3") }
        s.run("rp raid reload").has("Волн: 3.")
        // Start broadcasts to every player and sends each a title with the wave number.
        s.run("rp raid start").has("[to guest] §c⚔ §lНАБЕГ НАЧАЛСЯ!", "[title to admin] Волна 1 / Приготовьтесь к бою!", "[title to guest] Волна 1")
        val wave = s.raidMobs().map { it as LivingEntity }
        // base-mobs 5 + mobs-per-player 2 for each of the 2 players, each within two spawn-radii of a player
        assertEquals(9, wave.size)
        assertTrue(wave.all { mob -> s.world.entities.filterIsInstance<Player>().any { it.location.distance(mob.location) < 13 } })
        assertTrue(wave.all { it.type == EntityType.ZOMBIE && plain(it.customName()) == "☠ Элитный ZOMBIE" })
        // Elites wear an iron chestplate and get strength 2. 36000 ticks is 30 minutes at 20 ticks
        // a second, longer than any wave here.
        assertEquals(Material.IRON_CHESTPLATE, wave[0].equipment.chestplate.type)
        assertEquals("[strength 2 for 36000 ticks]", wave[0].activePotionEffects.toString())
        // The bossbar title carries the wave, the live mob count and the 3 s timer.
        s.run("bossbars").has("\"§c⚔ Волна 1 | Мобов: 9 | 3с\"")
        listOf(s.status()).has("running wave=1")
        // Each kill line credits admin with one raid mob.
        s.run("kill admin", "kill admin")
        s.seconds(1)
        // 9 - 2 = 7 mobs remain, and with glow-count 8 every one of them glows.
        assertTrue(s.raidMobs().size == 7 && s.raidMobs().all { it.isGlowing })
        // Three seconds after start the 3 s wave ends and wave 2 spawns nine skeletons.
        s.seconds(2).has("[title to admin] Волна 2")
        assertTrue(s.raidMobs().size == 9 && s.raidMobs().all { it.type == EntityType.SKELETON })
        // Killing all nine ends the last wave, since max-waves is 2; admin's total becomes 2 + 9 =
        // 11.
        repeat(9) { s.run("kill admin") }
        val end = s.seconds(1)
        // The summary lists kills per player, and the reward command runs as the console.
        end.has("§6§l⚔ ИТОГИ РЕЙДА:", "[to console] §eadmin - §c11 убийств", "[ran as CONSOLE] give admin diamond 1", "Рейд завершен!")
        // The reward command must come before the end message.
        assertTrue(end.indexOfFirst { "give admin" in it } < end.indexOfFirst { "Рейд завершен!" in it })
        listOf(s.status()).has("raid: §fidle §7mobs=§f0")
        // A second start while a raid is running is refused.
        s.run("rp raid start", "rp raid start").has("Рейд уже запущен!")
        s.run("rp raid stop")
        // With 2 players online and min-online 5, start is refused and reports 2/5.
        s.set("raid.cfg", "min-online", "5")
        s.run("rp raid reload", "rp raid start").has("Недостаточно игроков для начала рейда! Сейчас: 2/5.")
    }

    @Test
    fun `7 a raid starts at saved points and at a location in every form`() {
        // A player who adds a point without coordinates stores his own location.
        s.run("as admin rp raid point add home").has("[to admin] §aТочка 'home' для raid сохранена.")
        s.run("rp raid point add gate world 40 64 40", "rp raid point list").has("§6Точки raid: §fhome, gate")
        // No arguments from the console start the raid at a saved point. Four of the mobs land
        // within 8 blocks of gate, taken one block above its ground y.
        s.run("rp raid spawn").has("Запуск рейда")
        val gate = Location(s.world, 40.0, 65.0, 40.0)
        assertEquals(4, s.raidMobs().count { it.location.distance(gate) < 8 })
        // Each form starts a raid: a saved name, a world with three numbers, the joined
        // world:x:y:z form, and three numbers from a player, whose world is used.
        for (line in listOf("rp raid spawn home", "rp raid spawn world 10 64 10", "rp raid spawn world:10:64:10", "as admin rp raid spawn 10 64 10")) {
            s.run("rp raid stop")
            s.run(line).has("Запуск рейда")
        }
        s.run("rp raid stop")
        // Three numbers need a player; from the console they answer with that form's usage line.
        s.run("rp raid spawn 10 64 10").has("/rp raid spawn <x> <y> <z> от имени игрока")
        s.run("rp raid spawn nowhere").has("Некорректная точка рейда.")
        s.run("rp raid point remove gate", "rp raid point list").has("Точка 'gate' для raid удалена.", "§6Точки raid: §fhome")
        // Removing a point deletes its line from raid.cfg.
        assertFalse("gate" in s.file("raid.cfg").readText())
        // addpoint, setcenter, delpoint, delcenter and list act as short forms of point add, point
        // remove and point list.
        s.run("rp raid addpoint p2 world 1 64 1", "rp raid setcenter c3 world 2 64 2", "rp raid list").has("§fhome, p2, c3")
        s.run("rp raid delpoint p2", "rp raid delcenter c3", "rp raid list").has("§6Точки raid: §fhome")
    }

    @Test
    fun `8 raid stop mid-wave removes the mobs and rewards the kills so far, and reload takes new waves`() {
        // One kill is credited before the forced stop.
        s.run("rp raid start", "kill admin")
        // A forced stop still pays for the kills so far, then removes the mobs.
        s.run("rp raid stop").has("[to console] §eadmin - §c1 убийств", "[ran as CONSOLE] give admin diamond 1", "Все мобы убраны.", "Рейд принудительно остановлен.")
        assertTrue(s.raidMobs().isEmpty())
        listOf(s.status()).has("raid: §fidle §7mobs=§f0 §7task=§ffalse")
        // Wave 1 becomes husks and a wave 4 line is appended, so reload counts four waves.
        s.edit("raid.cfg") { it.replace("wave=1,zombie,60", "wave=1,husk,60") + "wave=4,skeleton,30\n" }
        s.run("rp raid reload").has("Волн: 4.")
        s.run("rp raid start")
        assertTrue(s.raidMobs().all { it.type == EntityType.HUSK })
    }

    @Test
    fun `9 natural hostile spawns are blocked while the setting is on`() {
        // natural <type> <player> fires a natural spawn beside that player and reports whether the
        // plugin cancelled it. Zombies are blocked and pigs are not while
        // block-natural-hostile-spawn is on.
        s.run("natural zombie admin").has("Natural zombie spawn beside admin: cancelled.")
        s.run("natural pig admin").has("Natural pig spawn beside admin: spawned.")
        s.run("rp raid start")
        // The raid's own nine mobs are not stopped by the setting.
        assertEquals(9, s.raidMobs().size)
        s.set("raid.cfg", "block-natural-hostile-spawn", "false")
        s.run("rp raid reload", "natural zombie admin").has("Natural zombie spawn beside admin: spawned.")
    }

    @Test
    fun `10 a meteor falls, leaves a crater with loot, cools and is restored`() {
        // A 30 s stay lets cooling and restore both happen inside the test.
        s.set("meteors.cfg", "stay-seconds", "30")
        s.run("rp meteor reload", "rp meteor start").has("[to guest] §6§l☄ Метеорит замечен в небе!", "Метеорит запущен.")
        // start picks its target at random, so the target is read from status.
        val (x, y, z) = meteorTarget()
        // The falling meteor is shown as a block display entity.
        assertTrue(s.world.entities.any { it is BlockDisplay })
        val before = s.area(x, y, z)
        // Landing comes within 6 s, and the 30 s stay shows as 0 in the minutes slot.
        s.seconds(6).has("Метеорит приземлился! У вас есть §e0 мин.")
        // The block under the target becomes crater material.
        assertTrue(s.type(x, y - 1, z) in setOf(Material.OBSIDIAN, Material.MAGMA_BLOCK))
        // The loot chest sits one above the target; iron ingots come from the loot line with
        // chance 1.0.
        assertTrue(s.chest(x, y + 1, z).contents.any { it?.type == Material.IRON_INGOT })
        s.run("bossbars").has("§6Метеорит: §lГОРЯЧИЙ", "(§7$x, $z§f)")
        // Status counts the blocks saved for restoring.
        assertTrue(Regex("exploded seconds=\\d+ §7cachedBlocks=§f[1-9]").containsMatchIn(s.status()))
        // At 22 s the crater has cooled: in the 9×9 square around the target no magma remains and
        // netherrack does.
        s.seconds(16)
        val crater = (-4..4).flatMap { dx -> (-4..4).map { dz -> s.type(x + dx, y - 1, z + dz) } }
        assertTrue(Material.NETHERRACK in crater && Material.MAGMA_BLOCK !in crater)
        // By 28 s the loot chest is gone.
        s.seconds(6)
        assertEquals(Material.AIR, s.type(x, y + 1, z))
        // By 39 s the meteor has ended and every block of the snapshot is back.
        s.seconds(11).has("Космическая энергия рассеялась.")
        assertEquals(before, s.area(x, y, z))
        listOf(s.status()).has("meteor: §fidle §7cachedBlocks=§f0 §7task=§ffalse")
        // With max-distance 150 reloaded, a random start still finds a target.
        s.set("meteors.cfg", "max-distance", "150")
        s.run("rp meteor reload", "rp meteor start").has("Метеорит запущен.")
    }

    @Test
    fun `11 meteors start at saved points and locations, stop restores, reload reads loot and messages`() {
        // A point with ground y 64 gives target y 65.
        s.run("rp meteor point add m1 world 100 64 100", "rp meteor spawn m1").has("Точка 'm1' для meteor сохранена.", "Метеорит запущен.")
        assertEquals(listOf(100, 65, 100), meteorTarget())
        // Stop removes the display and restores the blocks.
        s.run("rp meteor stop").has("Метеорит остановлен, блоки восстановлены.")
        assertFalse(s.world.entities.any { it is BlockDisplay })
        // With no argument the saved point, the only one here, is used.
        s.run("rp meteor spawn")
        s.seconds(6)
        assertNotEquals(Material.GRASS_BLOCK, s.type(100, 64, 100))
        s.run("rp meteor stop")
        // After stop the ground is grass again and the block above it is air.
        assertEquals(listOf(Material.GRASS_BLOCK, Material.AIR), listOf(s.type(100, 64, 100), s.type(100, 66, 100)))
        // A chest two blocks from the target lies inside the crater.
        s.placeChest(52, 65, 50)
        s.run("rp meteor spawn world 50 64 50")
        assertEquals(listOf(50, 65, 50), meteorTarget())
        s.seconds(6)
        assertNotEquals(Material.CHEST, s.type(52, 65, 50))
        s.run("rp meteor stop")
        // Stop brings the chest back with its five diamonds.
        assertEquals("[DIAMOND x5]", s.chest(52, 65, 50).toString())
        // A target in an unloaded chunk is refused.
        s.run("rp meteor spawn world 100000 64 0").has("Целевой чанк не загружен.")
        // Reload rereads messages.cfg, so the edited prefix shows in its reply; the default loot
        // list has four entries.
        s.edit("messages.cfg") { it.replace("meteor-reloaded=§a", "meteor-reloaded=NEW ") }
        s.run("rp meteor reload").has("[to console] NEW Конфиг метеоритов перезагружен. Записей лута: 4.")
    }

    @Test
    fun `12 a trader caravan builds its camp, trades and leaves it as it was`() {
        // A 5 s stay makes the caravan leave during the test.
        s.set("traders.cfg", "stay-seconds", "5")
        // Start reads three traders, broadcasts a rumour and searches for a site.
        s.run("rp trader reload", "rp trader start").has("Торговцев: 3.", "[to guest] §e§l✉ Поговаривают", "Поиск места")
        val far = s.world.entities.filterIsInstance<Villager>()
        assertEquals(3, far.size)
        assertTrue(far.none { it.isPersistent })
        // The randomly chosen site lies between 145 and 405 blocks from some player.
        assertTrue(s.world.entities.filterIsInstance<Player>().any { it.location.distance(far[0].location) in 145.0..405.0 })
        s.run("rp trader stop").has("Экипаж принудительно удален.")
        // A chest two blocks off the camp centre lies inside the camp.
        s.placeChest(32, 65, 32)
        val before = s.area(30, 66, 30)
        s.run("rp trader spawn world 30 64 30")
        // The ground at y 65, one block off the centre, is paved with one of three materials.
        assertTrue(s.type(30, 65, 29) in setOf(Material.COBBLESTONE, Material.GRAVEL, Material.COARSE_DIRT))
        // Campfire at the centre; a fence post with a lantern on it at 4 blocks off on both axes;
        // a barrel 3 east; hay 3 west and 1 south.
        assertEquals(
            listOf(Material.CAMPFIRE, Material.OAK_FENCE, Material.LANTERN, Material.BARREL, Material.HAY_BLOCK),
            listOf(s.type(30, 66, 30), s.type(34, 66, 34), s.type(34, 67, 34), s.type(33, 66, 30), s.type(27, 66, 31)),
        )
        val smith = s.world.entities.filterIsInstance<Villager>().single { plain(it.customName()) == "Кузнец" }
        assertEquals(listOf(Villager.Profession.ARMORER, 5), listOf(smith.profession, smith.villagerLevel))
        // Three trades in config order, each one or two prices for a single good.
        assertEquals("[IRON_INGOT x32 = EMERALD x1, EMERALD x3 + IRON_INGOT x8 = IRON_SWORD x1, EMERALD x16 + DIAMOND x4 = DIAMOND_CHESTPLATE x1]", smith.recipes.toString())
        s.seconds(1)
        s.run("bossbars").has("Торговцы уйдут через: §f00:05 §8| §730 30")
        // With a 5 s stay, 6 s after spawn the caravan leaves and the site is restored.
        s.seconds(5).has("Торговцы покинули лагерь. Место восстановлено.")
        assertTrue(s.world.entities.none { it is Villager })
        assertEquals(before, s.area(30, 66, 30))
        // The chest inside the camp keeps its contents.
        assertEquals("[DIAMOND x5]", s.chest(32, 65, 32).toString())
        s.run("rp trader point add camp world 100 64 100", "rp trader spawn camp")
        // Villagers stand within 5 blocks of the block centre 100.5, 66, 100.5, two above the
        // point's ground y.
        assertTrue(s.world.entities.filterIsInstance<Villager>().all { it.location.distance(Location(s.world, 100.5, 66.0, 100.5)) < 5 })
        // Even with a saved point present, spawn with no argument searches for a site.
        s.run("rp trader stop", "rp trader spawn").has("Поиск места")
        s.run("rp trader stop")
        // Renaming every trader section leaves no trader, so reload counts 0 and start is refused.
        s.edit("traders.cfg") { it.replace("[trader", "[old") }
        s.run("rp trader reload", "rp trader start").has("Торговцев: 0.", "В traders.cfg нет ни одного торговца.")
    }

    @Test
    fun `13 the scheduler starts events by itself within its gates, and toggle switches it in events cfg`() {
        s.set("events.cfg", "check-interval-seconds", "5")
        s.edit("events.cfg") {
            // Every chance becomes 1.0. The regex sets enabled=false for trader and raid only
            // where enabled is the second line after their header, leaving meteor as the only
            // event to roll.
            it.replace("chance=0.15", "chance=1.0").replace(Regex("""(\[event\.(trader|raid)]\n[^\n]*\n)enabled=true"""), "$1enabled=false")
        }
        // All three sections are still read, including the disabled ones.
        s.run("rp event reload").has("Авто-ивентов: 3.")
        // In 11 s the checks at 5 and 10 s run, and one of them starts a meteor.
        s.seconds(11)
        s.run("rp event status").has("last=§fmeteor §7roll=§fзапущен meteor start")
        // The next check is skipped because the meteor is still running.
        s.seconds(5)
        s.run("rp event status").has("roll=§fпропуск: уже идет активный ивент")
        s.set("events.cfg", "min-online", "5")
        // Stop frees the slot, and reload applies the min-online 5 gate against 2 players.
        s.run("rp meteor stop", "rp event reload")
        s.seconds(11)
        s.run("rp event status").has("roll=§fпропуск: онлайн 2/5")
        s.set("events.cfg", "min-online", "1")
        // launch=spawn starts at a saved point, so the target becomes m1 with y + 1.
        s.set("events.cfg", "launch", "spawn")
        s.run("rp meteor point add m1 world 100 64 100", "rp event reload")
        s.seconds(11)
        assertEquals(listOf(100, 65, 100), meteorTarget())
        // toggle writes enabled=false into events.cfg and stops the check task.
        s.run("rp meteor stop", "rp event toggle").has("[EventManager] Авто-ивенты: выключены.")
        assertEquals("enabled=false", s.file("events.cfg").readLines().first { it.startsWith("enabled=") })
        // With checks off, 11 s start nothing.
        s.seconds(11)
        listOf(s.status()).has("meteor: §fidle", "events: §fenabled=false §7task=§ffalse")
        s.run("rp event toggle").has("Авто-ивенты: включены.")
        assertEquals("enabled=true", s.file("events.cfg").readLines().first { it.startsWith("enabled=") })
    }

    @Test
    fun `14 messages cfg gets missing keys back, edited texts show, and values keep a leading space`() {
        // Deletes the meteor-stopped line and changes the meteor-started prefix.
        s.edit("messages.cfg") { it.replace(Regex("(?m)^meteor-stopped=.*\n"), "").replace("meteor-started=§a", "meteor-started=EDITED ") }
        s.run("rp meteor reload")
        // Reload appends the missing key with its default after a marker comment at the end of the
        // file.
        assertEquals(
            listOf("# Добавлено RaidPlugin после обновления", "meteor-stopped=§eМетеорит остановлен, блоки восстановлены."),
            s.file("messages.cfg").readLines().takeLast(2),
        )
        s.run("rp meteor spawn world 50 64 50").has("[to console] EDITED Метеорит запущен.")
        // The timer value keeps its leading space, so " | 60с" follows the mob count.
        s.run("rp raid start", "bossbars").has("\"§c⚔ Волна 1 | Мобов: 9 | 60с\"")
    }
}
