package me.ivan.raidplugin.meteor

/**
 * Default meteors.cfg text. Loot lines use the four-field format that MeteorLootEntry.parse reads.
 * All point lines are commented out, so no saved spawn points exist until one is added.
 */
private val DEFAULT_METEORS_CFG = """# meteors.cfg - метеориты RaidPlugin
# Плоский .cfg формат. Повторяющиеся ключи loot/point собираются в списки.

[meteor]
# Минимальная и максимальная дистанция от случайного игрока для /rp meteor start.
min-distance=150
max-distance=600

# Сколько раз искать безопасную загруженную точку вокруг игрока.
search-attempts=32

# Сколько секунд метеорит лежит после падения до восстановления территории.
stay-seconds=300

# Радиус кратера. Старые блоки сохраняются через BlockPos и восстанавливаются при окончании.
crater-radius=4

# Скорость падения визуального BlockDisplay.
flight-speed=1.5

# Материал визуального метеорита.
visual-material=MAGMA_BLOCK

# Дистанция видимости частиц. Дальше этого игрокам пакеты частиц не отправляются.
particle-view-distance=96

# Как часто спавнить след частиц в тиках. 2 = раз в 2 тика.
trail-particle-every-ticks=2

# Сохраненные точки для /rp meteor spawn. Без аргументов выбирается одна случайная точка.
# point=<name>,<world>,<x>,<y>,<z>
# point=meteor1,world,0.5,64.0,0.5

# Формат лута: loot=<material>,<min_amount>,<max_amount>,<chance>
loot=IRON_INGOT,4,12,1.0
loot=GOLD_INGOT,2,8,0.7
loot=DIAMOND,1,3,0.25
loot=ENCHANTED_GOLDEN_APPLE,1,1,0.03
"""
