#!/usr/bin/env python3
# Stand-in for the game (not a real game): a process whose values the engine stand-in
# (stubs/assets/yygame48) can search and change. All values live in one ctypes block.
# It prints "name=value ..." at start and after every input line; "<name> <value>" sets one.
# Values go in and out through libc (sscanf/snprintf), so Python makes no int objects holding
# them, and the copies a call leaves are overwritten: such leftovers would be extra search hits.
import ctypes
import sys


class Block(ctypes.Structure):
    _fields_ = [("gold", ctypes.c_int32), ("hp", ctypes.c_int32),
                ("level", ctypes.c_int32), ("speed", ctypes.c_float)]


libc = ctypes.CDLL(None)
block = Block()
NAMES = [name for name, _ in Block._fields_]
ints = [ctypes.c_int32.from_buffer(block, getattr(Block, n).offset) for n in NAMES[:3]]
out = ctypes.create_string_buffer(256)
blank = [ctypes.c_int32(0)] * 3 + [ctypes.c_double(0)]


def set_value(name, text):
    libc.sscanf(text.encode(), b"%f" if name == "speed" else b"%d",
                ctypes.byref(block, getattr(Block, name).offset))


def show():
    libc.snprintf(out, len(out), b"gold=%d hp=%d level=%d speed=%g", *ints,
                  ctypes.c_double(block.speed))
    libc.snprintf(None, 0, b"", *blank)  # overwrite the copies of the values the call left
    print(out.value.decode(), flush=True)


for name, text in (("gold", "12345"), ("hp", "100"), ("level", "7"), ("speed", "1.5")):
    set_value(name, text)
show()
for line in iter(sys.stdin.readline, ""):
    parts = line.split()
    if len(parts) == 2 and parts[0] in NAMES:
        set_value(parts[0], parts[1])
    show()
