package me.ivan.raidplugin.raid

/**
 * trimIndent drops the final blank line, so a newline is appended to keep the file ending in one.
 * No point entries are active by default, so saved points start empty.
 */
private val DEFAULT_RAID_CFG = """
    # raid.cfg - рейды RaidPlugin
    # Плоский .cfg формат. Повторяющиеся ключи wave/reward-command/point собираются в списки.

    [raid]
    # Минимальный онлайн для ручного и автоматического старта рейда.
    min-online=1

    # Максимальное количество волн. Если wave для номера нет, берется последняя подходящая волна.
    max-waves=3

    # Базовое количество мобов на волну.
    base-mobs=5

    # Дополнительные мобы за каждого онлайн-игрока.
    mobs-per-player=2

    # Время волны по умолчанию, если в wave не указано другое.
    default-wave-seconds=60

    # true = волна заканчивается по таймеру или после зачистки; false = только после зачистки.
    use-timer=true

    # Подсвечивать последних оставшихся мобов рейда.
    glow-last-mobs=true

    # Сколько последних мобов подсвечивать.
    glow-count=5

    # Шанс сделать моба элитным.
    elite-chance=0.10

    # Радиус принудительной очистки рейдовых мобов при stop/finish.
    cleanup-radius=100

    # Радиус спавна мобов вокруг центра рейда.
    spawn-radius=6

    # true = отключить только ванильный природный спавн вражеских мобов мира. Спавнеры, яйца и CUSTOM не трогаются.
    block-natural-hostile-spawn=true

    # Сохраненные точки для /rp raid spawn. Рейд распределит мобов равномерно между всеми точками.
    # point=<name>,<world>,<x>,<y>,<z>
    # point=default,world,0.5,64.0,0.5

    # Формат волны: wave=<номер>,<тип_сущности>,<секунды>
    wave=1,zombie,60
    wave=2,skeleton,60
    wave=3,husk,90

    # Команды награды после рейда. %player% заменяется на игрока.
    reward-command=give %player% diamond 1
""".trimIndent() + "\n"
