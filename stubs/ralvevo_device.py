#!/usr/bin/env python3
# Stand-in for a RalveVo module on a serial port. It is not the module's firmware: it opens a
# pseudo-terminal, links it under a serial port name that jssc lists (/dev/ttyUSB90 by default,
# which needs root), and answers the module's line protocol there, so that the program's own
# serial code talks to it. Standard library only.
#
# Protocol: a request is "&", a 3-character command, an argument and "\n"; "?" asks, anything
# else sets. Every answer is "&", the command, the value and "\r\n".
# Values: stubs/<ident>.values gives the commands and their first values; data/config/<ident>.xml
# says which are writable and their range. "&%%%1" keeps the current values as the stored ones
# (in --stored), which a restart reads again. The current values are written to --state after each
# change; when another program changes that file, its values are taken.
# Bootloader mode (--bootloader): ident TT_Bootloader1.03; "&GO ?" starts a firmware transfer:
# a 4-byte big-endian header with the image length, then the image in blocks of --block-size
# bytes. Each full block is answered "&GO 1", the end of the image "&GO 2"; the image is written
# to --image-out and the stand-in answers as the module (--ident) from then on.
import argparse
import os
import pty
import select
import signal
import sys
import tty
import xml.etree.ElementTree as ET

HERE = os.path.dirname(os.path.abspath(__file__))
BOOTLOADER_IDENT = "TT_Bootloader1.03"


def read_values(path):
    values = {}
    if os.path.exists(path):
        with open(path, encoding="latin-1") as f:
            for line in f:
                line = line.rstrip("\r\n")
                if "=" in line and not line.startswith("#"):
                    cmd, value = line.split("=", 1)
                    values[cmd] = value
    return values


def write_values(path, values):
    with open(path + ".tmp", "w", encoding="latin-1") as f:
        for cmd, value in values.items():
            f.write("%s=%s\n" % (cmd, value))
    os.replace(path + ".tmp", path)


def read_rules(path):
    """Writable commands and their ranges, from the program's config of the ident."""
    rules = {}
    for param in ET.parse(path).getroot().iter("parameter"):
        field = lambda tag, default=None: (param.findtext(tag) or default)
        if field("access") not in ("readwrite", "writeonly"):
            continue
        kind, offset = field("type"), int(field("offset", "0"))
        if kind == "list":
            items = [i for i in param.findall("item") if i.get("lang") in (None, "en")]
            rules[field("command")] = (offset, offset + len(items) - 1)
        elif kind == "binarymask":
            rules[field("command")] = (0, (1 << int(field("length", "0"))) - 1)
        elif kind in ("number", "gauge"):
            rules[field("command")] = (int(field("min", "0")) + offset, int(field("max", "0")) + offset)
        else:
            rules[field("command")] = None
    return rules


class Device:
    def __init__(self, args):
        self.args = args
        os.makedirs(os.path.dirname(os.path.abspath(args.stored)), exist_ok=True)
        self.transfer = None
        self.state_stamp = None
        if args.bootloader:
            self.ident = BOOTLOADER_IDENT
            self.values = {"IM0": "Bootloader " + args.target, "IV0": "1.03",
                           "IPS": str(args.block_size), "IM1": args.target}
            self.rules = {}
        else:
            self.become_module()

    def become_module(self):
        self.ident = self.args.ident
        self.values = read_values(os.path.join(HERE, self.ident + ".values"))
        self.values.update(read_values(self.args.stored))
        self.rules = read_rules(os.path.join(self.args.data, "config", self.ident + ".xml"))
        self.save_state()

    def save_state(self):
        write_values(self.args.state, self.values)
        self.state_stamp = os.stat(self.args.state).st_mtime_ns

    def poll_state(self):
        if self.args.bootloader:
            return
        try:
            stamp = os.stat(self.args.state).st_mtime_ns
        except OSError:
            return
        if stamp != self.state_stamp:
            self.state_stamp = stamp
            self.values.update(read_values(self.args.state))

    def answer(self, cmd, arg):
        if cmd == "???":
            return "ThinkTank"
        if cmd == "***":
            return self.ident
        if cmd == "$$$":
            return "0" if self.args.restricted else "1"
        if cmd == "%%%":
            write_values(self.args.stored, self.values)
            return "1"
        if self.args.bootloader and cmd == "GO " and arg == "?":
            self.transfer = bytearray()
            return "1"
        if cmd not in self.values:
            return "!"
        if arg != "?" and cmd in self.rules:
            limits = self.rules[cmd]
            try:
                if limits is None or limits[0] <= int(arg) <= limits[1]:
                    self.values[cmd] = arg
                    self.save_state()
            except ValueError:
                pass
        return self.values[cmd]

    def receive_firmware(self, data):
        """Takes raw bytes of a transfer; returns the answers due."""
        before = len(self.transfer)
        self.transfer += data
        if before < 4:
            return ["1"] if len(self.transfer) >= 4 else []
        length = int.from_bytes(self.transfer[:4], "big")
        received = len(self.transfer) - 4
        if received >= length:
            with open(self.args.image_out, "wb") as f:
                f.write(self.transfer[4:4 + length])
            self.transfer = None
            self.args.bootloader = False
            self.become_module()
            return ["2"]
        full_blocks = received // self.args.block_size - (before - 4) // self.args.block_size
        return ["1"] * full_blocks

    def serve(self, master):
        line = b""
        while True:
            ready, _, _ = select.select([master], [], [], 0.2)
            self.poll_state()
            if not ready:
                continue
            data = os.read(master, 4096)
            if self.transfer is not None:
                for answer in self.receive_firmware(data):
                    os.write(master, ("&GO " + answer + "\r\n").encode("latin-1"))
                continue
            line += data
            while b"\n" in line:
                request, line = line.split(b"\n", 1)
                request = request.decode("latin-1").strip("\r")
                if len(request) < 5 or not request.startswith("&"):
                    continue
                cmd, arg = request[1:4], request[4:]
                os.write(master, ("&" + cmd + self.answer(cmd, arg) + "\r\n").encode("latin-1"))


def main():
    parser = argparse.ArgumentParser(description="Stand-in for a RalveVo module on a pseudo-terminal.")
    parser.add_argument("--port", default="/dev/ttyUSB90", help="serial port name to link")
    parser.add_argument("--ident", default="TT_FusECO1.08", help="ident of the module")
    parser.add_argument("--restricted", action="store_true", help="user setting off")
    parser.add_argument("--bootloader", action="store_true", help="start in bootloader mode")
    parser.add_argument("--block-size", type=int, default=256, choices=(128, 256, 512))
    parser.add_argument("--target", default="FusECO", help="target id in bootloader mode")
    parser.add_argument("--image-out", default="/tmp/ralvevo_device/firmware.bin")
    parser.add_argument("--data", default=os.path.join(HERE, "..", "data"), help="the program's data folder")
    parser.add_argument("--stored", help="stored values (default /tmp/ralvevo_device/<ident>.stored)")
    parser.add_argument("--state", help="current values (default /tmp/ralvevo_device/<ident>.state)")
    args = parser.parse_args()
    args.stored = args.stored or "/tmp/ralvevo_device/%s.stored" % args.ident
    args.state = args.state or "/tmp/ralvevo_device/%s.state" % args.ident

    device = Device(args)
    master, slave = pty.openpty()
    tty.setraw(slave)
    if os.path.islink(args.port):
        os.unlink(args.port)
    os.symlink(os.ttyname(slave), args.port)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    try:
        print("RalveVo stand-in %s ready on %s" % (device.ident, args.port), flush=True)
        device.serve(master)
    except KeyboardInterrupt:
        pass
    finally:
        os.unlink(args.port)


if __name__ == "__main__":
    main()
