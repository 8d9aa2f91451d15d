package me.ivan.raidplugin.trader

/**
 * Default traders.cfg text. [settings] holds the camp parameters and saved points. Each other
 * section is one trader with a name, a profession and trade lines. Prices on the left take one or
 * two items joined by +. The Russian comment lines are part of the file text itself.
 */
private const val DEFAULT_TRADERS_CFG = """# traders.cfg - торговый экипаж RaidPlugin
# Формат трейда: ITEM(кол-во) [+ ITEM(кол-во)] = ITEM(кол-во)
# Материалы можно писать в любом регистре: diamond(1) и DIAMOND(1) работают одинаково.

[settings]
# Сколько секунд экипаж стоит в мире до автоматического ухода.
stay-seconds=900

# Минимальная и максимальная дистанция от случайного игрока для /rp trader start.
min-distance=150
max-distance=400

# Сколько раз искать безопасную загруженную точку вокруг игрока.
search-attempts=32

# Радиус лагеря, блоки которого будут сохранены через BlockPos и восстановлены при уходе.
camp-radius=4

# Радиус расстановки жителей внутри лагеря.
spawn-radius=3.5

# Сохраненные точки для /rp trader spawn. Без аргументов выбирается одна случайная точка.
# point=<name>,<world>,<x>,<y>,<z>
# point=camp1,world,0.5,64.0,0.5

[trader1]
# Имя жителя. Цвета через символ § поддерживаются.
name=§6§lКузнец

# Профессия берется через Paper Registry API. Неверное значение станет NONE.
profession=ARMORER

# Цена слева, товар справа. В цене можно 1 или 2 предмета через +.
trade=IRON_INGOT(32) = EMERALD(1)
trade=IRON_SWORD(1) = EMERALD(3) + IRON_INGOT(8)
trade=DIAMOND_CHESTPLATE(1) = EMERALD(16) + DIAMOND(4)

[trader2]
name=§5Маг Бездны
profession=CLERIC
trade=ROTTEN_FLESH(32) = EMERALD(1)
trade=GLOWSTONE_DUST(4) + GOLD_NUGGET(8) = EMERALD(1)

[trader3]
name=§4§lЗапретный Торговец
profession=CLERIC
trade=DIAMOND(24) = HOST_ARMOR_TRIM_SMITHING_TEMPLATE(1)
"""
